package com.calrarix.audience.unionsdk.impression.clean;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Drives the clean ball: the wave runs while memory is scanned, then the level falls from the start
 * percentage to the one left after cleaning.
 */
public class CleanProgressController {

    private CleanBallView ballView;
    private int startPercent;
    private int targetPercent;
    private ValueAnimator scanAnimator;
    private ValueAnimator cleanAnimator;

    public CleanProgressController(CleanBallView ballView) {
        this.ballView = ballView;
    }

    public void setStartPercent(int startPercent) {
        this.startPercent = startPercent;
    }

    public void setTargetPercent(int targetPercent) {
        this.targetPercent = targetPercent;
    }

    public void startScan() {
        scanAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        scanAnimator.setDuration(1000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (ballView != null) {
                    ballView.shiftWave((Float) animation.getAnimatedValue());
                }
            }
        });
        scanAnimator.start();
    }

    public void stopScan() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    public void startClean() {
        cleanAnimator = ValueAnimator.ofInt(startPercent, targetPercent);
        cleanAnimator.setDuration(1500);
        cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (ballView != null) {
                    int percent = (Integer) animation.getAnimatedValue();
                    ballView.setMemoryPercentage(percent);
                    ballView.setWaterLevelRatio(percent / 100f);
                }
            }
        });
        cleanAnimator.start();
    }

    public void destroy() {
        stopScan();
        if (cleanAnimator != null) {
            cleanAnimator.cancel();
            cleanAnimator = null;
        }
        ballView = null;
    }
}
