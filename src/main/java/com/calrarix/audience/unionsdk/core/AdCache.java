/*
 * Keeps ad items per placement, each placement having its own RingBuffer of CacheEntry wrappers
 * that is created on the first add. Every lookup first drops entries whose isExpired reports true.
 * After that, getAds takes each remaining entry, contains checks them with matches, and obtain
 * prefers an entry not yet consumed. When obtain finds every entry consumed, it releases them all
 * and takes the first again.
 */
package com.calrarix.audience.unionsdk.core;

import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdPlacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AdCache {
    /**
     * Eagerly created shared instance; the public constructor still allows separate caches, each
     * with its own map.
     */
    private static AdCache instance = new AdCache();

    public static AdCache getInstance() {
        return instance;
    }

    private HashMap<AdPlacement, RingBuffer<CacheEntry>> cache;

    public AdCache() {
        cache = new HashMap<>();
    }

    public void add(AdPlacement adPlacement, AdItem adItem) {
        RingBuffer<CacheEntry> cacheItemList = cache.get(adPlacement);
        if (cacheItemList == null) {
            // The buffer for a placement is created lazily on its first add, with 5 as its
            // constructor argument.
            cacheItemList = new RingBuffer<>(5);
            cache.put(adPlacement, cacheItemList);
        }
        cacheItemList.add(new CacheEntry(adItem));
    }

    public ArrayList<AdItem> getAds(AdPlacement adPlacement) {
        RingBuffer<CacheEntry> cacheItemList = cache.get(adPlacement);
        ArrayList<AdItem> adItemList = new ArrayList<>();
        if (cacheItemList != null) {
            // Loops over an array snapshot so that expired entries can be removed from the buffer
            // inside the loop.
            Object[] items = cacheItemList.toArray();
            for (int i = 0; i < items.length; i++) {
                CacheEntry cacheEntry = (CacheEntry) items[i];
                if (cacheEntry.isExpired()) {
                    cacheItemList.remove(cacheEntry);
                    continue;
                }

                // Every unexpired entry is taken and returned, whatever isConsumed reports for it.
                AdItem item = cacheEntry.take();
                adItemList.add(item);
            }
        }

        return adItemList;
    }

    public boolean contains(AdPlacement adPlacement, AdItem adItem) {
        RingBuffer<CacheEntry> cacheItemList = cache.get(adPlacement);
        if (cacheItemList != null) {
            Iterator<CacheEntry> iterator = cacheItemList.iterator();
            while (iterator.hasNext()) {
                CacheEntry item = iterator.next();
                if (item.isExpired()) {
                    iterator.remove();
                    continue;
                }

                boolean match = item.matches(adItem);
                if (match) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first unexpired entry that is not consumed. If every remaining entry is
     * consumed, releases all of them and takes the first, so rotation starts over. Returns null
     * when the placement has no buffer or every entry has expired and been removed.
     */
    public synchronized AdItem obtain(AdPlacement adPlacement) {
        RingBuffer<CacheEntry> cacheItemList = cache.get(adPlacement);
        if (cacheItemList != null) {
            Iterator<CacheEntry> iterator = cacheItemList.iterator();
            while (iterator.hasNext()) {
                CacheEntry item = iterator.next();
                if (item.isExpired()) {
                    iterator.remove();
                    continue;
                }

                if (!item.isConsumed()) {
                    return item.take();
                }
            }

            // all consumed, reset and select one to take.
            for (CacheEntry item : cacheItemList) {
                item.release();
            }

            Iterator<CacheEntry> resetIterator = cacheItemList.iterator();
            if (resetIterator.hasNext()) {
                return resetIterator.next().take();
            }
        }

        return null;
    }

}
