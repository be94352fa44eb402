/*
 * Builds the clean-up panel of a themed lock screen: getView inflates the layout, stores its views
 * in fields of the one shared instance and wires the listeners, so it must run before any other
 * method touches those views. Quick-setting buttons for Wi-Fi, Bluetooth, ringer mode and flash,
 * plus a shortcut to system settings, read or change device state through DeviceUtils; state read
 * off the calling thread reaches the views through the static handler. A seek bar cycles between
 * brightness, system volume and ring volume, and each type is kept as an ever-growing counter in
 * LockSettings. Tapping the brush kills running apps and chains a frame animation, a delayed
 * reset, a sliding tip and a two-half 3D flip of the content container. A downward swipe on the
 * container unlocks through ThemeLockWindow.
 */
package com.obnelio.studio.locker.modules.theme.clear;

import android.media.AudioManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.TaskRunner;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;
import com.obnelio.studio.locker.view.Rotate3dAnimation;

import java.util.Random;

public class CleanWindow {
    private View rootView;
    private RelativeLayout topBar;
    private ImageView wifiButton;
    private ImageView mobileNetButton;
    /**
     * Static, which lets the static BluetoothToggleTask reach it without an outer instance; each
     * getView call overwrites it with the newly inflated button.
     */
    private static ImageView bluetoothButton;
    private ImageView vibrateButton;
    private ImageView flightButton;
    private ImageView seekBarTypeIcon;
    private SeekBar seekBar;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that loads
     * this class; every background read hands its view updates to it.
     */
    private static Handler handler = new Handler();

    /**
     * Built eagerly when the class loads, so getInstance normally returns this object without
     * entering the locked branch.
     */
    private static CleanWindow instance = new CleanWindow();

    private CleanWindow() {
    }

    /**
     * Returns the shared instance, creating one under the lock only if the field is null; the
     * second null check inside the lock stops two threads from both creating one.
     */
    public static CleanWindow getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CleanWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Each call inflates a fresh layout and rebinds every listener, replacing all cached view
     * fields, so views handed out by earlier calls are no longer updated by this object.
     */
    public View getView() {
        initViews();
        bindListeners();
        return rootView;
    }

    private RelativeLayout containerLayout;

    /**
     * Every findViewById result is assigned before updateCircleImage, which dereferences
     * adContainer and outLine with no null check.
     */
    private void initViews() {
        rootView = View.inflate(AppContext.getContext(), R.layout.window_christmas_gift_clear, null);
        DeviceUtils.applyBoldFont(rootView);
        topBar = (RelativeLayout) rootView.findViewById(R.id.rlClearTopBar);
        wifiButton = (ImageView) rootView.findViewById(R.id.ivClearWifi);
        mobileNetButton = (ImageView) rootView.findViewById(R.id.ivClearMobileNet);
        bluetoothButton = (ImageView) rootView.findViewById(R.id.ivClearBluetooh);
        vibrateButton = (ImageView) rootView.findViewById(R.id.ivClearVibrate);
        flightButton = (ImageView) rootView.findViewById(R.id.ivClearFlight);
        seekBarTypeIcon = (ImageView) rootView.findViewById(R.id.ivClearSeekBarType);
        seekBar = (SeekBar) rootView.findViewById(R.id.clearSeekBar);
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.rlClearContain);
        blackMask = (FrameLayout) rootView.findViewById(R.id.flBlack);

        // Runs the device-state reads through TaskRunner; the button images they produce arrive
        // later through the handler, not before this method returns.
        refreshStates();
        // The stored type only grows, so % 3 maps it onto the three seek-bar modes; a stored 5,
        // for example, selects mode 2.
        updateSeekBarType(LockSettings.getInstance().getClearSeekBarType() % 3);
        busyTip = (TextView) rootView.findViewById(R.id.tvbusyTip);
        appIcon = (ImageView) rootView.findViewById(R.id.ivClearApp);
        appBrush = (ImageView) rootView.findViewById(R.id.ivClearAppBrush);
        outSawtooth = (ImageView) rootView.findViewById(R.id.ivClearAppOutSawtooth);
        frameAnimator = (ImageView) rootView.findViewById(R.id.ivClearAppFrameAnimator);
        outLine = (ImageView) rootView.findViewById(R.id.ivClearAppOutLine);
        adContainer = (RelativeLayout) rootView.findViewById(R.id.rlAdContain);
        contentContainer = (RelativeLayout) rootView.findViewById(R.id.flContain);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.rlClearTip);
        tipText = (TextView) rootView.findViewById(R.id.tvClearTip);
        updateCircleImage();
    }

    /**
     * 更新圆圈图标
     */
    public void updateCircleImage() {
        // When a clean-up is due, the ad area is hidden and the outline image is picked by
        // memory-usage bands: 20% selects clear_circle_img_r, 50% selects clear_circle_img_y, and
        // 80% selects clear_circle_img_g. When no clean-up is due, the ad area shows and the
        // outline always uses clear_circle_img_g.
        if (DeviceUtils.needsCleanup()) {
            adContainer.setVisibility(View.GONE);
            final int usage = DeviceUtils.getMemoryUsagePercent();
            if (usage <= 33) {
                outLine.setImageResource(R.drawable.clear_circle_img_r);
            } else if (usage <= 66) {
                outLine.setImageResource(R.drawable.clear_circle_img_y);
            } else {
                outLine.setImageResource(R.drawable.clear_circle_img_g);
            }
        } else {
            adContainer.setVisibility(View.VISIBLE);
            outLine.setImageResource(R.drawable.clear_circle_img_g);
        }
    }

    private FrameLayout blackMask;

    /**
     * 设置导致遮盖的图层的属性
     */
    public void setBlackMaskVisible(boolean visible) {
        // Safe to call before getView, because the mask field is still null then and the call does
        // nothing.
        if (blackMask != null) {
            if (visible) {
                blackMask.setVisibility(View.VISIBLE);
            } else {
                blackMask.setVisibility(View.GONE);
            }
        }
    }

    public void refreshStates() {
        TaskRunner.execute(new StatusRefresher());
    }

    public void updateSeekBarType(long clearSeekBarType) {
        // Ignored until getView has set both views. Cases 1 and 2 scale the device value by 100/7,
        // so a reading of 7 fills the bar at 100 and a reading of 3 gives 42.
        if (seekBarTypeIcon != null && seekBar != null) {
            switch ((int) clearSeekBarType) {
                case 0://亮度
                    seekBarTypeIcon.setImageResource(R.drawable.lightness_ico);
                    seekBar.setProgress(DeviceUtils.getScreenBrightnessPercent());
                    break;
                case 1://声音
                    seekBarTypeIcon.setImageResource(R.drawable.sound_ico);
                    seekBar.setProgress((int) (DeviceUtils.getSystemVolumePercent() / 7f * 100));
                    break;
                case 2://铃声
                    seekBarTypeIcon.setImageResource(R.drawable.bell_ico);
                    seekBar.setProgress((int) (DeviceUtils.getRingVolumePercent() / 7f * 100));
                    break;
            }
        }
    }

    /**
     * Expects busy to be set already; on success, busy is cleared only by the delayed runnable at
     * the end.
     */
    private void startClearAnimation() {
        // 1-把中间的一束光移除掉
        appBrush.setVisibility(View.GONE);
        // 2-把圆环动画设置进去
        frameAnimator.setBackgroundResource(R.drawable.christmas_gift_clear_animator);
        // 计算出动画的总时长
        final AnimationDrawable drawable = (AnimationDrawable) frameAnimator.getBackground();
        // Returns before anything else is shown or scheduled if the frame animation is missing or
        // already playing, so a second tap cannot start it twice.
        if (drawable == null || drawable.isRunning()) {
            return;
        }
        outSawtooth.setVisibility(View.VISIBLE);
        frameAnimator.setVisibility(View.VISIBLE);
        // Adds up every frame's duration so the sawtooth spin and the delayed reset last exactly
        // as long as one pass of the frame animation; for example, 20 frames of 50 ms give 1000
        // ms, during which the sawtooth turns 3600 degrees, or ten turns.
        int totalDuration = 0;
        for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
            totalDuration += drawable.getDuration(i);
        }
        // Built here but started only by the delayed reset; when it ends it triggers
        // showReleasedTip, so the tip always follows the outline's 800 ms spin.
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outLine.setRotation((float) animation.getAnimatedValue());
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showReleasedTip();
            }
        });
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        rotateAnimator.setDuration(800);
        // 5-锯齿图片快速转动(旋转到360*10度)
        ValueAnimator animator = ValueAnimator.ofInt(0, 360 * 10);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outSawtooth.setRotation((int) animation.getAnimatedValue());
            }
        });
        animator.setDuration(totalDuration);
        animator.start();
        // 4-进行动画执行
        drawable.start();
        // The outline stays hidden while the frames play and is shown again, with the
        // clear_circle_img_g image, by the reset below.
        outLine.setVisibility(View.GONE);
        Logger.log("qgl ", "清理动画的总时间=" + totalDuration);
        // 6-动画执行完成之后再把图片设置为绿色背景
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.log("qgl ", "清理动画执行完了");
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                    if (rotateAnimator != null) {
                        outLine.setVisibility(View.VISIBLE);
                        outLine.setImageResource(R.drawable.clear_circle_img_g);
                        rotateAnimator.start();
                    }
                    outSawtooth.setVisibility(View.GONE);
                    frameAnimator.setBackgroundResource(R.drawable.nothing);
                    //动画执行完了才更新清理时间
                    LockSettings.getInstance().updateClearCurrentTime();
                    busy = false;
                    appBrush.setImageResource(R.drawable.christmas_gift_clean_20);
                    appBrush.setVisibility(View.VISIBLE);
                    playCenterRotation(0, -90);
                }
            }
        }, totalDuration);

    }

    private ValueAnimator rotateAnimator;
    private RelativeLayout tipLayout;
    private TextView tipText;

    private void showReleasedTip() {
        // Slides the tip up from four fifths to one quarter of the container height over one
        // second; for a container 1000 px tall, that is from y 800 to y 250.
        ValueAnimator animator = ValueAnimator.ofFloat(containerLayout.getHeight() * 4 / 5f, containerLayout.getHeight() * 1 / 4f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tipLayout.setY((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The figure shown comes from Random: nextInt(100) gives 0 to 99, and adding 20
                // gives 20 to 119.
                int memory = new Random().nextInt(100) + 20;
                tipText.setText("Released " + memory + " MB memories successfully");
                tipLayout.setVisibility(View.VISIBLE);
                // Places the tip at the start position before it becomes visible, so it does not
                // appear briefly at its old y.
                tipLayout.setY(containerLayout.getHeight() * 4 / 5f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Keeps the tip on screen for one second after it stops, then hides it.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipLayout.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private RelativeLayout contentContainer;

    /**
     * Does nothing while overlay is null. Otherwise it turns the content container about its
     * current centre; fillAfter keeps the end angle (for example -90) until SecondRotationTask
     * replaces the animation.
     */
    private void playCenterRotation(float from, float to) {
        if (overlay != null) {
            float centerX = contentContainer.getWidth() / 2f;
            float centerY = contentContainer.getHeight() / 2f;
            Logger.log("qgl", "第一次中心点=" + centerX + ":" + centerY);
            final Rotate3dAnimation r = new Rotate3dAnimation(from, to, centerX, centerY, 310.0f, true, true);
            r.setDuration(1000);
            r.setFillAfter(true);
            r.setInterpolator(new AccelerateInterpolator());
            r.setAnimationListener(new ClearAnimationListener());
            contentContainer.startAnimation(r);
        }
    }

    private View overlay;
    private RelativeLayout adContainer;

    /**
     * Joins the two halves of the flip: once the container has turned edge-on, the brush is hidden
     * and the ad area is shown, so the second half reveals the ad area.
     */
    private final class ClearAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            appBrush.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
            // Posted rather than run inline, so the second half starts on a later pass of the UI
            // queue, after the ad area's visibility change, and reads the container size then.
            adContainer.post(new SecondRotationTask());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Turns the container from 90 back to 0 degrees with deceleration, mirroring the accelerating
     * first half so the whole flip looks continuous.
     */
    private final class SecondRotationTask implements Runnable {

        @Override
        public void run() {
            float centerX = contentContainer.getWidth() / 2f;
            float centerY = contentContainer.getHeight() / 2f;
            Logger.log("qgl", "第二次中心点=" + centerX + ":" + centerY);
            final Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false, true);
            rotation.setDuration(1000);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            contentContainer.startAnimation(rotation);
        }
    }

    /**
     * Runs off the UI thread. The button image changes only when DeviceUtils reports that the
     * Bluetooth change succeeded, and the update is posted to the static handler.
     */
    private static class BluetoothToggleTask implements Runnable {
        private static boolean enabled = false;

        public BluetoothToggleTask(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void run() {
            if (DeviceUtils.setBluetoothEnabled(enabled)) {
                if (enabled) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothButton.setImageResource(R.drawable.christmas_bluetooth_btn_active);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothButton.setImageResource(R.drawable.christmas_bluetooth_btn_default);
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads Wi-Fi, Bluetooth, ringer mode and flash state on the thread TaskRunner uses; each view
     * change is posted to the handler instead of touching views directly.
     */
    private class StatusRefresher implements Runnable {

        @Override
        public void run() {
            if (DeviceUtils.isWifiOn()) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        wifiButton.setImageResource(R.drawable.christmas_wifi_btn_active);
                    }
                });
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        wifiButton.setImageResource(R.drawable.christmas_wifi_btn_default);
                    }
                });
            }
            if (DeviceUtils.isBluetoothEnabled()) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        bluetoothButton.setImageResource(R.drawable.christmas_bluetooth_btn_active);
                    }
                });
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        bluetoothButton.setImageResource(R.drawable.christmas_bluetooth_btn_default);
                    }
                });
            }

            int ringerMode = DeviceUtils.getRingerMode();
            // Passing false only sets the vibrate button's image to match the device's mode; the
            // mode, the volumes and the seek bar stay as they are.
            applyToggle(ringerMode, false);

            // The flash counts as on only if the device has one, so a device without a flash
            // always shows the default image.
            if (DeviceUtils.hasFlash() && DeviceUtils.isFlashOn()) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        flightButton.setImageResource(R.drawable.christmas_flashlight_btn_active);
                    }
                });
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        flightButton.setImageResource(R.drawable.christmas_flashlight_btn_default);
                    }
                });
            }
        }

    }

    private ImageView appIcon;
    private ImageView outSawtooth;
    private ImageView frameAnimator;
    private ImageView appBrush;
    private ImageView outLine;
    /**
     * Belongs to the instance and is used for the clean-up reset and the tip timings; it is
     * created when the singleton is constructed.
     */
    private Handler delayHandler = new Handler();
    /**
     * Set by the brush click before startClearAnimation and cleared at the end of the delayed
     * reset, so taps during the animation do not start it again.
     */
    private boolean busy;
    private TextView busyTip;

    // showHint: the user chose the mode; without it only the button follows the device's mode, which stays as it is
    private void applyToggle(long ringerMode, boolean showHint) {

        // The cases use AudioManager's ringer-mode values: 0 is silent, 1 is vibrate, 2 is normal.
        // The image is always posted first, and everything after the showHint check runs only for
        // a user choice.
        switch ((int) ringerMode) {
            case 0:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vibrateButton.setImageResource(R.drawable.christmas_ring_btn_close);
                    }
                });
                if (!showHint) {
                    break;
                }
                DeviceUtils.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                DeviceUtils.setRingVolumePercent(0);
                DeviceUtils.setSystemVolumePercent(0);
                // The bar is reset only when it shows system or ring volume (types 1 or 2); in
                // brightness mode (type 0) the bar is left alone.
                long type = LockSettings.getInstance().getClearSeekBarType() % 3;
                if (type == 1 || type == 2) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setProgress(0);
                        }
                    });
                }
                break;
            case 1:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vibrateButton.setImageResource(R.drawable.christmas_shoke_btn_active);
                    }
                });
                if (!showHint) {
                    break;
                }
                DeviceUtils.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                DeviceUtils.setRingVolumePercent(0);
                DeviceUtils.setSystemVolumePercent(0);
                long typeShock = LockSettings.getInstance().getClearSeekBarType() % 3;
                if (typeShock == 1 || typeShock == 2) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setProgress(0);
                        }
                    });
                }
                if (showHint) {
                    Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(Service.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                break;
            case 2:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vibrateButton.setImageResource(R.drawable.christmas_ring_btn_active);
                    }
                });
                if (!showHint) {
                    break;
                }
                DeviceUtils.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                // Normal mode sets both volumes to 50, and the bar is set to 50 to match when it
                // shows a volume.
                DeviceUtils.setRingVolumePercent(50);
                DeviceUtils.setSystemVolumePercent(50);
                long typeRing = LockSettings.getInstance().getClearSeekBarType() % 3;
                if (typeRing == 1 || typeRing == 2) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setProgress(50);
                        }
                    });
                }
                if (showHint) {
                    //播放默认提示音
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(AppContext.getContext(), notification);
                    r.play();
                }
                break;
        }
    }

    private void bindListeners() {
        // With no clean-up due, the busy tip fades in at one quarter of the container height and
        // the flip starts after 2 s, with no clear animation. Otherwise running apps are killed on
        // every tap, but the animation starts only when busy is false.
        appBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("qgl", "走了清理扫把的点击事件");
                if (!DeviceUtils.needsCleanup()) {
                    busyTip.setVisibility(View.VISIBLE);
                    busyTip.setY(containerLayout.getHeight() * 1 / 4f);
                    Logger.log("qgl", "tvbusyTip 设置可见 Y坐标=" + containerLayout.getHeight() * 1 / 4f);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            busyTip.setAlpha((Float) animation.getAnimatedValue());
                            Logger.log("qgl", "tvbusyTip 的alpha值=" + ((Float) animation.getAnimatedValue()).floatValue());
                        }
                    });
                    valueAnimator.setDuration(1000);
                    valueAnimator.start();
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            busyTip.setVisibility(View.GONE);
                            Logger.log("qgl", "tvbusyTip 设置隐藏");
                            playCenterRotation(0, -90);
                        }
                    }, 2000);
                } else {
                    DeviceUtils.killRunningApps();
                    if (!busy) {
                        busy = true;
                        startClearAnimation();
                    }
                }
            }
        });
        // Records where a touch goes down and, on release, unlocks if the finger moved more than
        // 150 px downward; for example, down at 200 and up at 400 is 200 px and unlocks. Returning
        // true for every event is what keeps ACTION_UP coming after ACTION_DOWN.
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            float startY;
            float endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.log("qgl", "清理界面的OnTouch执行了");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endY = event.getY();
                        if (endY - startY > 150) {
                            Logger.log("qgl", "清理界面下滑了");
                            ThemeLockWindow.getInstance().handleUnlock();
                        }
                        break;
                }
                return true;
            }
        });
        seekBarTypeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps to the next seek-bar mode in the order 0, 1, 2, 0; with a stored value of
                // 2, op becomes -1 so mode 0 is shown. Then the stored value goes to 3, and 3 % 3
                // = 0 matches the mode now shown.
                long op = LockSettings.getInstance().getClearSeekBarType() % 3;
                if (op == 2) {
                    op = -1;
                }
                updateSeekBarType(op + 1);
                LockSettings.getInstance().setClearSeekBarType(LockSettings.getInstance().getClearSeekBarType() + 1);
            }
        });
        // Consumes every touch on the top bar, so taps there never reach the swipe-to-unlock
        // container beneath it.
        topBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        wifiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image changes only if the Wi-Fi setter reports success; GiftMainView is
                // asked to refresh half a second later either way.
                if (DeviceUtils.isWifiOn()) {
                    if (DeviceUtils.setWifiEnabled(false)) {
                        wifiButton.setImageResource(R.drawable.christmas_wifi_btn_default);
                    }
                } else {
                    if (DeviceUtils.setWifiEnabled(true)) {
                        wifiButton.setImageResource(R.drawable.christmas_wifi_btn_active);
                    }
                }
                //延迟半秒促发刷新逻辑
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiftMainView.getInstance().updateWifi();
                    }
                }, 500);
            }
        });
        mobileNetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the settings screen is started from an
                // application context, not from an activity; the lock is then released so the
                // screen can be seen.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                ThemeLockWindow.getInstance().handleUnlock();
            }
        });
        bluetoothButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The Bluetooth change runs through TaskRunner, and the button image follows only
                // when the change succeeds.
                if (DeviceUtils.isBluetoothEnabled()) {
                    TaskRunner.execute(new BluetoothToggleTask(false));
                } else {
                    TaskRunner.execute(new BluetoothToggleTask(true));
                }
            }
        });
        vibrateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picks the next ringer mode from LockSettings' own counter, not from the device's
                // current mode, and cycles 0, 1, 2, 0 the same way as the seek-bar icon; true
                // makes applyToggle actually change the mode and volumes.
                long op = LockSettings.getInstance().getClearVibrateType() % 3;
                if (op == 2) {
                    op = -1;
                }
                applyToggle(op + 1, true);
                LockSettings.getInstance().setClearVibrateType(LockSettings.getInstance().getClearVibrateType() + 1);
            }
        });
        flightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a device without a flash the button does nothing. Otherwise the image changes
                // only when the setter reports success.
                if (DeviceUtils.hasFlash()) {
                    if (DeviceUtils.isFlashOn()) {
                        if (DeviceUtils.setFlashOn(false)) {
                            flightButton.setImageResource(R.drawable.christmas_flashlight_btn_default);
                        }
                    } else {
                        if (DeviceUtils.setFlashOn(true)) {
                            flightButton.setImageResource(R.drawable.christmas_flashlight_btn_active);
                        }
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user reach the device; setProgress calls from
                // updateSeekBarType and applyToggle also fire this listener but are filtered out,
                // so they are not written back.
                if (fromUser) {
                    switch ((int) (LockSettings.getInstance().getClearSeekBarType() % 3)) {
                        case 0:
                            DeviceUtils.setScreenBrightnessPercent(progress);
                            break;
                        case 1:
                            DeviceUtils.setSystemVolumePercent(progress);
                            break;
                        case 2:
                            DeviceUtils.setRingVolumePercent(progress);
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Monitor for the locked branch of getInstance; it is initialised after instance, which the
     * eager creation above never needs.
     */
    private static Object lock = new Object();
}
