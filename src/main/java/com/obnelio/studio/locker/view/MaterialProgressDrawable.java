package com.obnelio.studio.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The loading spinner: an arc on a round background, trimmed and turned as the dialog's animator says.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View parent;
    private final float density;
    private int backgroundColor = Color.TRANSPARENT;
    private int[] colors = {Color.BLACK};
    private float sizeDp = 40;
    private float startTrim;
    private float endTrim;
    private float rotation;
    private float arrowScale;
    private boolean running;

    public MaterialProgressDrawable(Context context, View parent) {
        this.parent = parent;
        density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setColorSchemeColors(int... colors) {
        this.colors = colors;
    }

    /** 0 for the large spinner, 1 for the default one. */
    public void updateSizes(int size) {
        sizeDp = size == 0 ? 56 : 40;
    }

    public void setArrowScale(float scale) {
        arrowScale = scale;
    }

    public void setStartEndTrim(float start, float end) {
        startTrim = start;
        endTrim = end;
        invalidateSelf();
    }

    public void setProgressRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (sizeDp * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (sizeDp * density);
    }

    @Override
    public void draw(Canvas canvas) {
        float size = Math.min(getBounds().width(), getBounds().height());
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, size / 2, paint);
        float stroke = size / 12 * (1 + arrowScale);
        float inset = size / 4;
        RectF arc = new RectF(cx - size / 2 + inset, cy - size / 2 + inset, cx + size / 2 - inset, cy + size / 2 - inset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(colors[0]);
        float start = (startTrim + rotation) * 360;
        canvas.drawArc(arc, start, Math.max(1, (endTrim - startTrim) * 360), false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        parent.invalidate();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
