package com.obnelio.studio.locker.modules.notification.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Turns a horizontal swipe over a list row into a call: left or right, with the row's position.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    public interface SwipeCallback {
        boolean canDismiss(int position);

        void onSwipeLeft(ListView listView, int position);

        void onSwipeRight(ListView listView, int position);
    }

    private final ListView listView;
    private final SwipeCallback callback;
    private final int minDistance;
    private float downX;
    private float downY;
    private int downPosition = AdapterView.INVALID_POSITION;

    public SwipeTouchListener(ListView listView, SwipeCallback callback) {
        this.listView = listView;
        this.callback = callback;
        minDistance = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop() * 4;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                return false;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                int position = downPosition;
                downPosition = AdapterView.INVALID_POSITION;
                if (position == AdapterView.INVALID_POSITION || Math.abs(dx) < minDistance
                        || Math.abs(dx) < Math.abs(event.getY() - downY) || !callback.canDismiss(position)) {
                    return false;
                }
                if (dx < 0) {
                    callback.onSwipeLeft(listView, position);
                } else {
                    callback.onSwipeRight(listView, position);
                }
                return true;
            default:
                return false;
        }
    }
}
