/*
 * Shows a theme-preview dialog with a staged animation. onCreate picks a wide or small layout,
 * finds the views and wires the close and apply buttons. show() waits 600 ms, then starts the hand
 * frame animation. After the hand's total frame time, the hand image is swapped for its after
 * image, the description and camera appear, and the camera animation plays once before being
 * stopped. All the delays are posted to one Handler owned by the dialog.
 */
package com.obnelio.studio.locker.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;

/**
 * 标准类型主题的对话框
 */
public class StandardThemeDialog extends Dialog {

    /**
     * Bound to the Looper of the thread that builds the dialog, so the delayed steps run there.
     */
    private Handler handler = new Handler();
    private Activity activity;
    private View dialogView;

    private ImageView cameraImage, handImage, handAfterImage;
    private TextView descriptionText;
    private ImageView closeBtn, applyBtn;
    private OnStandardApplyListener applyListener;
    private AnimationDrawable handAnimator;
    private AnimationDrawable cameraAnimator;

    public StandardThemeDialog(Activity activity) {
        this(activity, R.style.ThemeDialog);
    }

    public StandardThemeDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wide screens get the full layout; every other screen gets the small one, which must
        // contain the same view ids.
        if (DeviceUtils.isWideScreen()){
            dialogView = View.inflate(getContext(), R.layout.standard_theme_dialog, null);
        }else{
            dialogView = View.inflate(getContext(), R.layout.standard_theme_dialog_small, null);
        }
        bindViews();
        bindListeners();
        setContentView(dialogView);
        DeviceUtils.clearView(dialogView);
    }

    private void bindViews() {
        cameraImage = (ImageView) dialogView.findViewById(R.id.ivCamera);
        descriptionText = (TextView) dialogView.findViewById(R.id.tvDes);
        handImage = (ImageView) dialogView.findViewById(R.id.ivHand);
        handAfterImage = (ImageView) dialogView.findViewById(R.id.ivHandAfter);
        closeBtn = (ImageView) dialogView.findViewById(R.id.ivClose);
        applyBtn = (ImageView) dialogView.findViewById(R.id.ivApply);
    }

    private void bindListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is called before the dialog closes.
                if (applyListener != null) {
                    applyListener.onApply();
                }
                dismiss();
            }
        });
    }

    public void setOnStandardApplyListener(OnStandardApplyListener listener) {
        this.applyListener = listener;
    }

    @Override
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
        // The animations start 600 ms after the dialog is shown, not when show() returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 600);
    }

    /**
     * 启动动画
     */
    private void startAnimations() {
        handImage.setBackgroundResource(R.drawable.hand_animator);
        // The cast assumes the drawable resource is a frame animation; any other drawable type
        // would throw ClassCastException.
        handAnimator = (AnimationDrawable) handImage.getBackground();

        cameraImage.setBackgroundResource(R.drawable.camera_animator);
        cameraAnimator = (AnimationDrawable) cameraImage.getBackground();

        if (handAnimator != null && !handAnimator.isRunning()) {
            handAnimator.start();
            // Sums every frame's duration so the follow-up runs after one full pass; for example,
            // three frames of 100 ms each give 300 ms.
            int duration = 0;
            for (int i = 0; i < handAnimator.getNumberOfFrames(); i++) {
                duration += handAnimator.getDuration(i);
            }

            // 手势动画执行结束后,将相机与描述给显示出来
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Logger.log("qgl ", "手势动画执行完了");
                    handAfterImage.setVisibility(View.VISIBLE);
                    handImage.setVisibility(View.GONE);
                    handAnimator.stop();

                    descriptionText.setVisibility(View.VISIBLE);
                    cameraImage.setVisibility(View.VISIBLE);

                    // Stopping a running animation first makes the start below restart from the
                    // first frame rather than do nothing.
                    if (cameraAnimator != null && cameraAnimator.isRunning()) {
                        Logger.log("qgl ", "相机动画停止");
                        cameraAnimator.stop();
                    }

                    if (cameraAnimator != null && !cameraAnimator.isRunning()) {
                        Logger.log("qgl ", "相机动画开始执行");
                        cameraAnimator.start();
                        // This total is computed separately from the outer hand duration and times
                        // only the camera pass.
                        int duration = 0;
                        for (int i = 0; i < cameraAnimator.getNumberOfFrames(); i++) {
                            duration += cameraAnimator.getDuration(i);
                        }

                        // 相机动画执行结束后,就停止
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.log("qgl ", "相机动画执行完了");
                                // Stops the camera after one full pass.
                                cameraAnimator.stop();
                            }
                        }, duration);
                    }

                }
            }, duration);
        }
    }

    public interface OnStandardApplyListener {
        void onApply();
    }


}
