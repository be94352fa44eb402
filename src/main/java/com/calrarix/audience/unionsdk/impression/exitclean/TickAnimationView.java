package com.calrarix.audience.unionsdk.impression.exitclean;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.DeviceUtil;

public class TickAnimationView extends View {

    private Path segmentPath;
    private Path tickPath;
    private PathMeasure pathMeasure;
    private RectF bounds;

    private int tickSize;
    private int color;
    private int strokeWidth;

    private Paint paint;

    public TickAnimationView(Context context) {
        super(context);
        init(context, null);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public TickAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public TickAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void init(Context context, AttributeSet attributeSet) {
        tickSize = DeviceUtil.dpToPx(AppContext.getContext(), 30);
        color = Color.parseColor("#ffffff");
        strokeWidth = 20;

        paint = new Paint();
        pathMeasure = new PathMeasure();
        bounds = new RectF();
        segmentPath = new Path();
        tickPath = new Path();

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    float progress = 0f;

    public void playTick() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * three points of the tick, relative to the center of the bounds:
         the start point:  (-3/5 tickSize, 0)
         the middle point: (-1/5 tickSize - 1, 1/2 tickSize + 1)
         the end point:    (3/5 tickSize, -2/5 tickSize)
         */

        int width = canvas.getWidth();
        int top = (canvas.getHeight() - tickSize * 2) / 2;

        int startX = width / 2 - tickSize * 3 / 5;
        int startY = tickSize + top;

        int middleX = width / 2 - tickSize / 5 - 1;
        int middleY = tickSize + top + tickSize / 2 + 1;

        int endX = width / 2 + tickSize * 3 / 5;
        int endY = tickSize * 3 / 5 + top;

        //bounds is the rect which contains the tick
        bounds.set(width / 2 - tickSize,
                top,
                width / 2 + tickSize,
                top + tickSize * 2);

        tickPath.moveTo(startX, startY);
        tickPath.lineTo(middleX, middleY);
        tickPath.lineTo(endX, endY);

        pathMeasure.setPath(tickPath, false);

        pathMeasure.getSegment(0f, progress * pathMeasure.getLength(), segmentPath, true);
        segmentPath.rLineTo(0, 0);

        canvas.drawPath(segmentPath, paint);
    }
}
