/*
 * Frame layout that records where a touch starts. Once a move strays more than 20 pixels
 * vertically from that point, it asks its ancestors to stop intercepting the gesture. Every event
 * is still passed on to normal dispatch.
 */
package com.obnelio.studio.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Y方向的事件处理
 */
public class YDirectionFrameLayout extends FrameLayout {
    private float downRawY;
    private float moveRawY;

    public YDirectionFrameLayout(Context context) {
        super(context);
    }

    public YDirectionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YDirectionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Screen-relative Y, so the distance stays correct even if this view moves during
                // the gesture.
                downRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                moveRawY = ev.getRawY();
                // For example, going down at 300 and moving to 325 gives 25, which is more than
                // 20, so the parent is told not to intercept.
                if (Math.abs(downRawY - moveRawY) > 20){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // The events are only observed here; dispatch to the children is unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
