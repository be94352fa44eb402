package com.calrarix.audience.unionsdk.impression.clean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ball filled with water to the memory in use, its percentage written in the middle.
 */
public class CleanBallView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private int memoryPercentage;
    private float waterLevelRatio;
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private int outerBorderColor = Color.WHITE;
    private int outerBorderWidth;
    private boolean showWave;
    private int behindWaveColor = Color.BLUE;
    private int frontWaveColor = Color.BLUE;
    private float wavePhase;

    public CleanBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMemoryPercentage() {
        return memoryPercentage;
    }

    public void setMemoryPercentage(int memoryPercentage) {
        this.memoryPercentage = memoryPercentage;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    /** Border inside the outer one: offsets (unused by this drawing), width and colour. */
    public void setBallBorder(int left, int top, int width, int color) {
        borderWidth = width;
        borderColor = color;
    }

    public void setOuterBorder(int color, int width) {
        outerBorderColor = color;
        outerBorderWidth = width;
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }

    public void setWaveColors(int behindColor, int frontColor) {
        behindWaveColor = behindColor;
        frontWaveColor = frontColor;
    }

    /** Moves the wave along, as the progress controller does while scanning. */
    public void shiftWave(float phase) {
        wavePhase = phase;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - outerBorderWidth / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outerBorderWidth);
        paint.setColor(outerBorderColor);
        canvas.drawCircle(cx, cy, radius, paint);
        radius -= outerBorderWidth / 2f + borderWidth;
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawCircle(cx, cy, radius + borderWidth / 2f, paint);
        canvas.save();
        Path ball = new Path();
        ball.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(ball);
        paint.setStyle(Paint.Style.FILL);
        float level = cy + radius - 2 * radius * waterLevelRatio;
        drawWave(canvas, level, showWave ? wavePhase : 0, behindWaveColor);
        drawWave(canvas, level, showWave ? wavePhase + (float) Math.PI : 0, frontWaveColor);
        canvas.restore();
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(memoryPercentage + "%", cx, cy + radius / 6, paint);
    }

    private void drawWave(Canvas canvas, float level, float phase, int color) {
        wave.reset();
        wave.moveTo(0, getHeight());
        for (int x = 0; x <= getWidth(); x += 4) {
            float amplitude = showWave ? getHeight() / 30f : 0;
            wave.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / Math.max(getWidth(), 1) + phase));
        }
        wave.lineTo(getWidth(), getHeight());
        wave.close();
        paint.setColor(color);
        canvas.drawPath(wave, paint);
    }
}
