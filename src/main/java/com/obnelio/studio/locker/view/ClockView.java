package com.obnelio.studio.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The hands of an analog clock for a time zone, drawn from the view's centre and moved every second.
 */
public class ClockView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isHaveSec;
    private float hourLength;
    private float minuLength;
    private float secLength;
    private TimeZone timeZone = TimeZone.getDefault();

    public ClockView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIsHaveSec(boolean isHaveSec) {
        this.isHaveSec = isHaveSec;
    }

    public void setHourLength(float hourLength) {
        this.hourLength = hourLength;
    }

    public void setMinuLength(float minuLength) {
        this.minuLength = minuLength;
    }

    public void setSecLength(float secLength) {
        this.secLength = secLength;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = TimeZone.getTimeZone(timeZone);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Calendar now = Calendar.getInstance(timeZone);
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        paint.setStrokeWidth(8);
        drawHand(canvas, hours / 12f, hourLength);
        paint.setStrokeWidth(5);
        drawHand(canvas, minutes / 60f, minuLength);
        if (isHaveSec) {
            paint.setStrokeWidth(2);
            drawHand(canvas, seconds / 60f, secLength);
        }
        postInvalidateDelayed(1000);
    }

    private void drawHand(Canvas canvas, float turn, float length) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        double angle = turn * 2 * Math.PI;
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(angle)), cy - (float) (length * Math.cos(angle)), paint);
    }
}
