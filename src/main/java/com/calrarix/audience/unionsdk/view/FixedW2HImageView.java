/*
 * Lets the normal measure pass choose the width, then replaces only the height.
 */
package com.calrarix.audience.unionsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose height is always half of its measured width (2:1 ratio).
 */
public class FixedW2HImageView extends ImageView {

    public FixedW2HImageView(Context context) {
        super(context);
    }

    public FixedW2HImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedW2HImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This must run first so getMeasuredWidth reflects the parent's width constraint.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredWidth = getMeasuredWidth();
        // Integer division rounds down, so a 301-pixel width gives 150 pixels; the parent's height
        // spec is ignored.
        setMeasuredDimension(measuredWidth, measuredWidth / 2);
    }
}
