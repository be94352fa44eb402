package com.obnelio.studio.locker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obnelio.studio.locker.device.Logger;

/**
 * Arc gauge: a faint track spans sweepAngle from startAngle, and a green arc covers percent of it.
 */
public class StatePercentView_New extends View{
    private ArcAnimationCallback callback;
    private Paint trackPaint, progressPaint;
    private int animatedArc;
    private int startAngle;
    private int sweepAngle;
    private float percent;

    private int viewHeight;
    private int viewWidth;

    public StatePercentView_New(Context context) {
        this(context, null);
    }

    public StatePercentView_New(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatePercentView_New(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#33ffffff"));

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#31bd1e"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 20 px inset on every side keeps strokes up to 40 px wide inside the view, e.g.
        // 200x200 gives a rect from 20 to 180.
        RectF rec = new RectF(20f, 20f, viewWidth - 20, viewHeight - 20);
        canvas.drawArc(rec, startAngle, sweepAngle, false, trackPaint);
        // At 0 percent only the track is drawn.
        if (percent != 0) {
            // Progress sweep is animatedArc * percent / 100, e.g. 270° and 50 give 135°; while
            // animating, it grows with animatedArc.
            canvas.drawArc(rec, startAngle,animatedArc * (percent / 100f), false, progressPaint);
        }

    }

    /**
     * percent is read on a 0–100 scale. The callback is used only in the charging (animated) path.
     */
    public void setInfo(float percent, int startAngle, int sweepAngle, int strokeWidth, boolean isElec, final ArcAnimationCallback callback) {
        this.percent = percent;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.callback = callback;

        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        // the whole arc, unless the charging animation grows it from 1
        animatedArc = sweepAngle;
        //设置好初始化参数,判断是否是充电状态,充电状态就开始动画执行,不是充电状态就直接绘制.
        if (isElec) {
            Logger.log("qglccc", "setInfo  isElec=" + isElec + " percent=" + percent + " continueArc=" + sweepAngle);
            startAnimation(sweepAngle, percent, callback);
        } else {
            invalidate();
        }
    }

    private void startAnimation(int continueArc, float percent, final ArcAnimationCallback callback) {
        // Grows the arc from 1° to the full sweep in 1200 ms at a constant rate.
        ValueAnimator animation = ValueAnimator.ofInt(1, continueArc);
        animation.setDuration(1200);
        animation.setInterpolator(new LinearInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedArc = (int) animation.getAnimatedValue();
                Logger.log("qglccc" + "  动画执行过程中 " + "continueArcFront=" + animatedArc);
                invalidate();
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.log("qglccc " + " onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.log("qglccc " + " onAnimationEnd");
                invalidate();
                // The finished callback comes from the arc animator's end only.
                if (callback != null) {
                    Logger.log("qglccc", "动画完成的回调了");
                    callback.onAnimationFinished();
                }
            }
        });

        // Runs alongside the arc for the same 1200 ms so the reported number keeps pace with it;
        // the fraction is dropped, e.g. 57.8 reports up to 57.
        ValueAnimator percentAnimator = ValueAnimator.ofInt(1, ((int) percent));
        percentAnimator.setDuration(1200);
        percentAnimator.setInterpolator(new LinearInterpolator());
        percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedValue = (int) animation.getAnimatedValue();
                if (callback != null) {
                    callback.onProgressUpdate(animatedValue);
                }
            }
        });

        animation.start();
        percentAnimator.start();
    }

    public interface ArcAnimationCallback {
        void onProgressUpdate(int percent);

        void onAnimationFinished();
    }

}
