package com.obnelio.studio.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The home screen's settings list: while the lock is off it takes every touch, so its entries can't be used.
 */
public class Home_LinearLayout extends LinearLayout {

    private boolean isIntercept;

    public Home_LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isIntercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isIntercept || super.onTouchEvent(event);
    }
}
