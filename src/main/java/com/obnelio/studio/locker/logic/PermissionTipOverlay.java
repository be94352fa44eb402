package com.obnelio.studio.locker.logic;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;

/**
 * Singleton that adds a full-width strip to the bottom of the screen in its own window. The strip
 * plays a frame animation, then shows a still image, then removes itself. A tap removes it at
 * once.
 */
public class PermissionTipOverlay {
    private static Object lock = new Object();
    private static PermissionTipOverlay instance = new PermissionTipOverlay();
    private View tipView;
    private WindowManager windowManager;
    private ImageView animationView;
    private WindowManager.LayoutParams layoutParams;
    private AnimationDrawable frameAnimation;

    private PermissionTipOverlay() {}

    public static PermissionTipOverlay getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new PermissionTipOverlay();
            }
        }
        return instance;
    }

    /**
     * tipView is cleared only after removeView returns, so once the strip is gone, later calls do
     * nothing.
     */
    public void dismiss() {
        if (tipView != null) {
            try {
                windowManager.removeView(tipView);
                tipView = null;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    public void show() {
        // Only one strip at a time: while tipView is set, show() adds nothing until dismiss()
        // clears it.
        if (tipView == null) {
            // Inflated from the application context because the view goes into a WindowManager
            // window, not into an activity.
            tipView = View.inflate(AppContext.getContext(), R.layout.permission_tip, null);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            animationView = (ImageView) tipView.findViewById(R.id.ivAnimator);
            DeviceUtils.clearView(tipView);
            windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            // The layout params are built on the first show and reused on later ones.
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = DeviceUtils.dpToPxInt(120);
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            }
            windowManager.addView(tipView, layoutParams);
            startAnimation();
        }
    }

    private void startAnimation() {
        animationView.setBackgroundResource(R.drawable.permission_animator);
        frameAnimation = (AnimationDrawable) animationView.getBackground();
        if (frameAnimation != null && !frameAnimation.isRunning()) {
            frameAnimation.start();
            // One full pass of the animation is the sum of all frame durations. For example, 10
            // frames of 100 ms give 1000 ms, so the still image replaces the animation after 3000
            // ms.
            int duration = 0;
            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                duration += frameAnimation.getDuration(i);
            }
            // play the animation three times, then show the static image
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.stop();
                    animationView.setBackgroundResource(R.drawable.openslide_img_2);
                    // The strip stays up for three animation passes plus 5 s, unless it is tapped
                    // first.
                    scheduleDismiss();
                }
            }, duration * 3);
        }
    }

    private void scheduleDismiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5 * 1000);
    }
}
