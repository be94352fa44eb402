/*
 * A ScrollView that passes each scroll position change to one optional listener, after the base
 * class has handled it.
 */
package com.obnelio.studio.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * custom ScrollView with a listening event
 */
public class Home_ScrollView extends ScrollView {
	/**
	 * Receives the scroll changes of this view
	 */
	public interface ScrollListener {
		/**
		 * Receives the new horizontal and vertical scroll offsets, then the previous ones.
		 */
		public void onScrolled(int l, int t, int oldl, int oldt);
	}

	/**
	 * Only one listener is held: a later setListener call replaces it, and null stops
	 * notifications.
	 */
	private ScrollListener listener;

	public Home_ScrollView(Context context) {
		this(context, null);
	}

	public Home_ScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Home_ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling behaves as in a plain ScrollView.
		if (listener != null) {
			listener.onScrolled(l, t, oldl, oldt);
		}
	}

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}
}
