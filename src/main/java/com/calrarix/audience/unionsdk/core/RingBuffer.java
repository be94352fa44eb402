/*
 * Implements a fixed-capacity queue over a circular array. add writes after tail, and once size
 * reaches capacity it moves head forward so that the oldest element is overwritten; poll and
 * remove take from head. Elements are read at (head + i) % capacity for i from 0 to size - 1.
 * modCount is raised on changes so that the inner iterator can detect outside modification in next
 * and remove. add never fails or blocks, so add, offer and addAll always return true.
 */
package com.calrarix.audience.unionsdk.core;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

public class RingBuffer<E> implements Queue<E> {
  private Object[] elements;
  private int head;
  private int tail;
  private int size;
  private int capacity;
  private int modCount;

  public RingBuffer(int capacity) {
    if (capacity < 0) throw new IllegalArgumentException("Illegal Capacity: " + capacity);
    elements = new Object[capacity];
    this.capacity = capacity;
    head = 0;
    // With head at 0, Java evaluates (0 - 1) % capacity as -1 for any positive capacity, so the
    // first add lands at index 0.
    tail = (head - 1) % capacity;
    size = 0;
  }

  // when full, the oldest element is overwritten
  @Override public boolean add(E object) {
    ++modCount;
    tail = (tail + 1) % capacity;
    elements[tail] = object;
    // size grows by one until it reaches capacity and then stays there.
    size = (size + 1 > capacity ? capacity : size + 1);
    // Example: with capacity 3 holding a, b, c (head 0, tail 2), adding d sets tail to 0, size
    // stays at 3, and head becomes (0 + 1 + 3 - 3) % 3 = 1, so the order is now b, c, d.
    head = (tail + 1 + capacity - size) % capacity;
    return true;
  }

  @Override public E element() {
    if (size == 0) {
      throw new NoSuchElementException();
    } else {
      return (E) elements[head];
    }
  }

  @Override public boolean offer(E object) {
    return add(object);
  }

  @Override public E peek() {
    return (size == 0) ? null : (E) elements[head];
  }

  /**
   * Unlike remove(), an empty buffer yields null here instead of throwing; modCount is raised in
   * both cases.
   */
  @Override public E poll() {
    ++modCount;
    Object poll;
    if (size == 0) {
      poll = null;
    } else {
      poll = elements[head];
      head = (head + 1) % capacity;
      --size;
    }
    return (E) poll;
  }

  @Override public E remove() {
    ++modCount;
    if (size == 0) {
      throw new NoSuchElementException();
    } else {
      E remove = (E) elements[head];
      head = (head + 1) % capacity;
      --size;
      return remove;
    }
  }

  @Override public boolean addAll(Collection<? extends E> collection) {
    Iterator<? extends E> iterator = collection.iterator();

    while (iterator.hasNext()) {
      E object = iterator.next();
      add(object);
    }

    return true;
  }

  /**
   * Only size is reset; head and the stored references stay in place, but every read is bounded by
   * size, so the old slots are no longer visible.
   */
  @Override public void clear() {
    ++modCount;
    size = 0;
  }

  /**
   * Scans only the live slots, starting from head, so overwritten or cleared entries never match;
   * null is matched by identity and other values by equals.
   */
  @Override public boolean contains(Object object) {
    if (object == null) {
      Object[] all = elements;
      int length = size;

      for (int i = 0; i < length; ++i) {
        Object element = all[(head + i) % capacity];
        if (element == null) {
          return true;
        }
      }
    } else {
      Object[] all = elements;
      int length = size;

      for (int i = 0; i < length; ++i) {
        Object element = all[(head + i) % capacity];
        if (object.equals(element)) {
          return true;
        }
      }
    }

    return false;
  }

  @Override public boolean containsAll(Collection<?> collection) {
    // A larger collection fails at once; otherwise the loop returns true when the iterator runs
    // out and false at the first element that is not contained.
    if (collection.size() > size) {
      return false;
    } else {
      Iterator<?> iterator = collection.iterator();

      do {
        if (!iterator.hasNext()) {
          return true;
        }
      } while (contains(iterator.next()));

      return false;
    }
  }

  @Override public boolean isEmpty() {
    return size == 0;
  }

  @Override public Iterator<E> iterator() {
    return new RingBufferIterator();
  }

  /**
   * Removes at most the first match, counting from head; modCount is raised even when nothing is
   * removed.
   */
  @Override public boolean remove(Object object) {
    boolean result = false;

    ++modCount;
    if (object == null) {
      int i = 0;
      for (int h = head; i < size; ) {
        if (elements[h] == null) {
          if (h >= head) {
            System.arraycopy(elements, head, elements, (head + 1) % capacity, i);
            head = (head + 1) % capacity;
            --size;
          } else {
            System.arraycopy(elements, h + 1, elements, h, size - i - 1);
            tail = (tail - 1) % capacity;
            --size;
          }

          result = true;
          break;
        }
        ++i;
        h = (h + 1) % capacity;
      }
    } else {
      int i = 0;
      for (int h = head; i < size; ) {
        if (object.equals(elements[h])) {
          if (h >= head) {
            System.arraycopy(elements, head, elements, (head + 1) % capacity, i);
            head = (head + 1) % capacity;
            --size;
          } else {
            System.arraycopy(elements, h + 1, elements, h, size - i - 1);
            tail = (tail - 1) % capacity;
            --size;
          }

          result = true;
          break;
        }
        ++i;
        h = (h + 1) % capacity;
      }
    }

    return result;
  }

  @Override public boolean removeAll(Collection<?> collection) {
    int oldSize = size;
    Iterator<E> iterator = iterator();

    while (iterator.hasNext()) {
      Object object = iterator.next();
      if (collection.contains(object)) {
        iterator.remove();
      }
    }

    // The iterator's own remove leaves modCount unchanged, so the number of removed elements is
    // added here once iteration has ended.
    modCount += oldSize - size;
    return oldSize != size;
  }

  @Override public boolean retainAll(Collection<?> collection) {
    int oldSize = size;
    Iterator<E> iterator = iterator();

    while (iterator.hasNext()) {
      Object object = iterator.next();
      if (!collection.contains(object)) {
        iterator.remove();
      }
    }

    modCount += oldSize - size;
    return oldSize != size;
  }

  @Override public int size() {
    return size;
  }

  /**
   * Copies the live elements in queue order, oldest first.
   */
  @Override public Object[] toArray() {
    Object[] result = new Object[size];

    int i = 0;
    for (int h = head; i < size; ) {
      result[i] = elements[h];
      ++i;
      h = (h + 1) % capacity;
    }
    return result;
  }

  @Override public <T> T[] toArray(T[] array) {
    if (array.length < size) {
      array = (T[]) Array.newInstance(array.getClass().getComponentType(), size);
      int i = 0;
      for (int h = head; i < size; ) {
        array[i] = (T) elements[h];
        ++i;
        h = (h + 1) % capacity;
      }
    } else {
      int i = 0;
      for (int h = head; i < size; ) {
        array[i] = (T) elements[h];
        ++i;
        h = (h + 1) % capacity;
      }

      // When the given array has spare room, the slot after the last element is set to null, as
      // the Collection contract for toArray describes.
      if (array.length > size) {
        array[size] = null;
      }
    }

    return array;
  }

  @Override public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append('[');
    for (int i = 0, h = head; i < size; ) {
      if (i != 0) {
        buf.append(',').append(' ');
      }

      buf.append(elements[h]);
      ++i;
      h = (h + 1) % capacity;
    }
    return buf.append(']').toString();
  }

  /**
   * index is an offset from head, so next reads elements[(head + index) % capacity], and hasNext
   * compares index with the current size.
   */
  private class RingBufferIterator implements Iterator<E> {
    int index = 0;
    int lastReturned = -1;
    int expectedModCount;

    RingBufferIterator() {
      expectedModCount = modCount;
    }

    @Override public boolean hasNext() {
      return (index != size());
    }

    @Override public E next() {
      checkForComodification();
      Object object = elements[(head + index) % capacity];
      // lastReturned keeps the offset just returned so that remove can act on it once; remove
      // resets it to -1, so a second remove without another next throws IllegalStateException.
      lastReturned = index++;
      return (E) object;
    }

    @Override public void remove() {
      if (lastReturned == -1) {
        throw new IllegalStateException();
      }

      checkForComodification();
      int h = (head + lastReturned) % capacity;
      if (h >= head) {
        System.arraycopy(elements, head, elements, (head + 1) % capacity, lastReturned);
        head = (head + 1) % capacity;
        --size;
      } else {
        System.arraycopy(elements, h + 1, elements, h, size - lastReturned - 1);
        tail = (tail - 1) % capacity;
        --size;
      }

      // Both branches shift the later elements down one offset, so index steps back to avoid
      // skipping the element that moved into the removed slot.
      if (lastReturned < index) {
        --index;
      }
      lastReturned = -1;
    }

    /**
     * Compares against the modCount captured when the iterator was created.
     */
    final void checkForComodification() {
      if (modCount != expectedModCount) throw new ConcurrentModificationException();
    }
  }
}
