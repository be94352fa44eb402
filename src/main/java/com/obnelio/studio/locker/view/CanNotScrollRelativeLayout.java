package com.obnelio.studio.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The charging screen's ad frame: it keeps its touches, so the lock pages behind it don't scroll.
 */
public class CanNotScrollRelativeLayout extends RelativeLayout {

    public CanNotScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
