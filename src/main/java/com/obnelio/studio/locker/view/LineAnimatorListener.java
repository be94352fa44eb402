/*
 * Moves the lock manager's line image sideways by setting its X to each float that the animator
 * emits.
 */
package com.obnelio.studio.locker.view;

import android.animation.ValueAnimator;

class LineAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    LockManager val$lockManager;


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        val$lockManager.lineImage.setX((Float) animation.getAnimatedValue());
    }
}
