package com.obnelio.studio.locker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, each the size of the layout: a horizontal drag moves between them,
 * and the release settles on the nearest page.
 */
public class ScrollerLayout extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged();
    }

    private final Scroller scroller;
    private OnPageChangeListener listener;
    private int currentItem;
    private float downX;
    private float lastX;
    private boolean settling;

    public ScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        currentItem = Math.max(0, Math.min(item, getChildCount() - 1));
        scrollTo(currentItem * getWidth(), 0);
        if (listener != null) {
            listener.onPageSelected(currentItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentItem * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // a touch takes over from a settle still running
            scroller.abortAnimation();
            downX = lastX = ev.getRawX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawX() - downX) > 20) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - event.getRawX());
                int max = (getChildCount() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
                lastX = event.getRawX();
                if (listener != null && getWidth() > 0) {
                    int position = getScrollX() / getWidth();
                    listener.onPageScrolled(position, (getScrollX() % getWidth()) / (float) getWidth(), getScrollX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = getWidth() == 0 ? currentItem : (getScrollX() + getWidth() / 2) / getWidth();
                scroller.startScroll(getScrollX(), 0, target * getWidth() - getScrollX(), 0);
                settling = true;
                invalidate();
                if (target != currentItem) {
                    currentItem = target;
                    if (listener != null) {
                        listener.onPageSelected(target);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (settling) {
            settling = false;
            if (listener != null) {
                listener.onPageScrollStateChanged();
            }
        }
    }
}
