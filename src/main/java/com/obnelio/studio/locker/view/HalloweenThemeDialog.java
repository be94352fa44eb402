package com.obnelio.studio.locker.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;

/**
 * 万圣节主题介绍对话框(带有主题应用和主题关闭按钮)
 */
public class HalloweenThemeDialog extends Dialog {

    private Handler handler = new Handler();
    private Activity activity;
    private View dialogView;

    private ImageView closeBtn, applyBtn;
    private boolean applyWhiteButton;
    private ImageView fireWindow;
    private AnimationDrawable fireAnimator;
    private OnApplyListener applyListener;

    public HalloweenThemeDialog(Activity activity) {
        this(activity, R.style.ThemeDialog);
    }

    public HalloweenThemeDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain ivClose, ivApply and ivAnimator, because bindViews looks them
        // up by these ids.
        if (DeviceUtils.isWideScreen()){
            dialogView = View.inflate(getContext(), R.layout.halloween_theme_dialog, null);
        }else{
            dialogView = View.inflate(getContext(), R.layout.halloween_theme_dialog_small, null);
        }
        bindViews();
        bindListeners();
        setContentView(dialogView);
    }

    /**
     * 决定应用按钮哪种颜色
     */
    public void setApplyWhite(boolean isWhiteApply) {
        this.applyWhiteButton = isWhiteApply;
    }

    private void bindViews() {
        closeBtn = (ImageView) dialogView.findViewById(R.id.ivClose);
        closeBtn = (ImageView) dialogView.findViewById(R.id.ivClose);
        applyBtn = (ImageView) dialogView.findViewById(R.id.ivApply);
        fireWindow = (ImageView) dialogView.findViewById(R.id.ivAnimator);
        if (applyWhiteButton) {
            applyBtn.setImageResource(R.drawable.apply_btn_w);
        }
    }

    /**
     * Must be set before the apply button can be tapped: the click handler calls it directly and
     * does not dismiss the dialog.
     */
    public void setOnApplyListener(OnApplyListener listener) {
        this.applyListener = listener;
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
                applyListener.onApply();
            }
        });

    }

    @Override
    public void show() {
        // Showing a dialog over a finishing activity can raise a window token error, so the call
        // is dropped instead.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
        // The 600 ms delay is not cancelled on dismiss, so the fire animation still starts if the
        // dialog is closed sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFireAnimation();
            }
        }, 600);
    }

    private void startFireAnimation() {
        // 窗口燃火焰动画
        fireWindow.setBackgroundResource(R.drawable.halloween_fire_window_animator);
        // The cast holds only while halloween_fire_window_animator is a frame animation drawable.
        fireAnimator = (AnimationDrawable) fireWindow.getBackground();
        // The sound plays only when this call actually starts the animation.
        if (fireAnimator != null && !fireAnimator.isRunning()) {
            fireAnimator.start();
            DeviceUtils.playOnce(R.raw.skeleton);
            // One pass lasts the sum of all frame durations, e.g. 12 frames of 80 ms give 960 ms,
            // after which the animation is stopped.
            int duration = 0;
            for (int i = 0; i < fireAnimator.getNumberOfFrames(); i++) {
                duration += fireAnimator.getDuration(i);
            }
            // 动画执行完毕,停止执行动画
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fireAnimator.stop();
                }
            }, duration);
        }
    }


    public interface OnApplyListener {
        void onApply();
    }

}
