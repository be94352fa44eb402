/*
 * Shows a loading dialog with a spinning progress drawable. show() inflates the layout, then
 * builds the spinner and starts its animation, then calls super.show(). onCreate runs from that
 * call and installs the inflated view. Like the other dialogs here, it does nothing when the
 * activity is null or finishing.
 */
package com.obnelio.studio.locker.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.locker.fancy.R;

/**
 * 广告的加载进度对话框
 */
public class LoadingDialog extends Dialog {
    private Activity activity;
    private ImageView iconView;
    private View rootView;

    private MaterialProgressDrawable spinner;
    /**
     * A single colour, so the spinner arc never cycles colours.
     */
    private int[] colors = {Color.parseColor("#7bc8bd")};
    private ValueAnimator animator;

    public LoadingDialog(Activity activity) {
        this(activity, R.style.ThemeDialog);
    }

    public LoadingDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
    }

    @Override
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        rootView = View.inflate(getContext(), R.layout.ad_loading, null);
        setupSpinner();
        showIfActive();
    }

    private void setupSpinner() {
        iconView = (ImageView) rootView.findViewById(R.id.iv);
        // A new drawable is built on every show(), replacing the previous one in the spinner
        // field.
        spinner = new MaterialProgressDrawable(activity, iconView);
        spinner.setBackgroundColor(Color.WHITE);
        spinner.setColorSchemeColors(colors);
        spinner.updateSizes(0);
        spinner.setAlpha(100);
        iconView.setImageDrawable(spinner);

        // animate the spinner drawable
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Value runs from 0 to 1 over 600 ms with deceleration; at 0.5 the arrow scale
                    // is 0.25, the trim ends at 0.4 and the rotation is 0.5.
                    float value = (Float) valueAnimator.getAnimatedValue();
                    spinner.setArrowScale(0.5f * value);
                    spinner.setStartEndTrim(0f, 0.8f * value);
                    spinner.setProgressRotation(value);
                }
            });
        }
        // Restarting the animator replays the 0-to-1 ramp even when it was created on an earlier
        // show().
        animator.start();
        spinner.start();
    }

    private void showIfActive() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
