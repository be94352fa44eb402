/*
 * ListView that logs each touch stage. On every dispatched touch it tells its fourth ancestor not
 * to intercept, so that container cannot take over a gesture that starts on the list and the list
 * keeps scrolling and swiping.
 */
package com.obnelio.studio.locker.modules.notification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obnelio.studio.locker.device.Logger;

public class NotificationListView extends ListView {

	public NotificationListView(Context context) {
		super(context);
	}

	public NotificationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotificationListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Logger.log("notificationListview","dispatchTouchEvent");
		// Walks exactly four parents up, so the list must sit at least that deep in the hierarchy
		// or a null parent is dereferenced here; the request is repeated for every event of the
		// gesture.
		getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Logger.log("notificationListview","onInterceptTouchEvent");
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.log("notificationListview","onInterceptTouchEvent");
		return super.onTouchEvent(event);
	}
	
}
