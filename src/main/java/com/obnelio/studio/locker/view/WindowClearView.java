/*
 * Builds a lock-screen quick panel: a strip of toggles (Wi-Fi, Bluetooth, ringer mode, flashlight,
 * settings, and a seek bar that drives brightness, system volume or ring volume) above a
 * memory-clean area, over an optional dimming mask. The constructor builds the mask, then the top
 * strip, then the bottom area. Device reads and writes go through DeviceUtils; slow ones run on
 * TaskRunner, and their icon updates are posted back through the shared handler. Tapping the brush
 * either kills running apps and plays a theme-specific clean animation, or shows a busy tip. Both
 * paths then try to flip the clean area over to an ad loaded on demand, which only happens once an
 * ad view exists. The theme index read at construction picks the icon sets: 10000 and 10003 share
 * one set, and 10001 uses another.
 */
package com.obnelio.studio.locker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.calrarix.audience.unionsdk.AdConfigManager;
import com.calrarix.audience.unionsdk.callback.AdClickListener;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.core.HybridPlacement;
import com.obnelio.studio.locker.bean.AppEntity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.device.TaskRunner;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.window.MainPage;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;

import java.util.ArrayList;
import java.util.Random;

public class WindowClearView extends YDirectionFrameLayout {

    private ImageView wifiIcon;
    private ImageView bluetoothIcon;
    private ImageView vibrateIcon;
    /**
     * Despite its name, this icon drives the flashlight: its click toggles DeviceUtils' flash and
     * swaps flashlight drawables.
     */
    private ImageView flightIcon;
    private ImageView settingIcon;
    /**
     * Shows which quantity clearSeekBar currently controls; tapping it cycles through brightness,
     * system volume and ring volume.
     */
    private ImageView seekBarTypeIcon;
    private SeekBar clearSeekBar;
    private ImageView outlineIcon;
    private ImageView gearWheel;
    private ImageView firstIcon;
    /**
     * Hosts the AnimationDrawable for themes 10000 and 10003, and the fire image for theme 10001.
     */
    private ImageView frameAnimator;
    private ImageView brushIcon;
    /**
     * Turned edge-on by the first half of the flip; adContainFrame then turns back into view for
     * the second half.
     */
    private FrameLayout containFrame;
    private FrameLayout adContainFrame;
    /**
     * Receives the flying app icons built in animateAppIcons; each icon is removed shortly after
     * its flight ends.
     */
    private FrameLayout animatorContainFrame;
    /**
     * Set only by an ad load callback. While it is null, a brush click requests an ad and
     * startSlideAnimation does nothing.
     */
    private View adView;
    private View bottomView;
    private TextView busyTipView;
    private TextView clearTipView;
    /**
     * Created on the constructing thread, normally the main thread, so runnables posted here from
     * TaskRunner work touch views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Three decelerating turns of the outline circle. prepareRotation rebuilds it on every clean,
     * and it is started when the clean animation finishes.
     */
    private ValueAnimator rotateAnimator;
    /**
     * Long-running spin of firstIcon and gearWheel; scheduleStop stops it rather than letting it
     * run out.
     */
    private ValueAnimator spinAnimator;
    /**
     * True from the brush click that starts a clean until that clean's animation resets it; while
     * true, further taps start no new animation.
     */
    private boolean cleaning;
    /**
     * Read once at construction, so a theme change after that does not re-skin this view.
     */
    private final int themeId = LockSettings.getInstance().getUsingThemeIndex();
    FrameLayout blackMask;
    /**
     * Pivot for both flip halves: half of 133 dp in pixels, e.g. 399 px at 3x density gives 199.5.
     * Being static, it is computed once, when the class is initialized.
     */
    static final float centerX = DeviceUtils.dpToPxInt(133) / 2.0f;
    static final float centerY = DeviceUtils.dpToPxInt(133) / 2.0f;


    public WindowClearView(Context context) {
        this(context, null);
    }

    public WindowClearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * The one- and two-argument constructors delegate here, so init runs exactly once whichever
     * constructor is used.
     */
    public WindowClearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }




    /**
     * Resets the clean area to its brush face, undoing the ad face that the flip leaves showing.
     */
    public void showBrush(){
        brushIcon.setVisibility(View.VISIBLE);
        adContainFrame.setVisibility(View.GONE);
    }


    /**
     * Order matters: the mask is added first, so it is the lowest child and dims what lies behind
     * the strip and clean area, not the controls drawn over it.
     */
    private void init() {
        initMask();
        initTopIcons();
        initBottom();
    }

    private void initMask() {
        blackMask = new FrameLayout(getContext());
        // Alpha 0x66 is 102 of 255, giving roughly a 40% black tint.
        blackMask.setBackgroundColor(Color.parseColor("#66000000"));
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        blackMask.setLayoutParams(maskParams);
        addView(blackMask, maskParams);
        // Stays hidden until setBlack(true). GONE rather than INVISIBLE, so while hidden it takes
        // no part in layout.
        blackMask.setVisibility(View.GONE);
    }

    public void setBlack(boolean isBlack) {
        if (blackMask != null) {
            if (isBlack) {
                blackMask.setVisibility(VISIBLE);
            } else {
                blackMask.setVisibility(GONE);
            }
        }
    }


    private void initTopIcons() {

        // Inflated with a null parent, so the layout root's own params are dropped and topParams
        // below decide its size and place.
        View topView = View.inflate(getContext(), R.layout.framelayout_window_clear_switch, null);
        FrameLayout.LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // Sits 40 dp clear of the top edge; the bottom area starts at 184 dp, leaving the strip
        // the space in between.
        topParams.topMargin = DeviceUtils.dpToPxInt(40);
        addView(topView, topParams);

        // Initialize top icons — bind all views via view IDs first
        bindIconViews(topView);

        // Assign click listeners to each icon
        setIconListeners();

        // Apply theme-specific icons
        initThemeIcons();
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — bind icon views by their resource IDs
    // ----------------------------------------------------------------------------------------------
    private void bindIconViews(View topView) {
        // Every later step of initTopIcons uses these views without null checks, so each ID must
        // exist in framelayout_window_clear_switch.
        wifiIcon = (ImageView) topView.findViewById(R.id.ivClearWifi);
        settingIcon = (ImageView) topView.findViewById(R.id.ivClearSetting);
        bluetoothIcon = (ImageView) topView.findViewById(R.id.ivClearBluetooh);
        vibrateIcon = (ImageView) topView.findViewById(R.id.ivClearVibrate);
        flightIcon = (ImageView) topView.findViewById(R.id.ivClearFlight);
        seekBarTypeIcon = (ImageView) topView.findViewById(R.id.ivClearSeekBarType);
        clearSeekBar = (SeekBar) topView.findViewById(R.id.clearSeekBar);
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — set click and seek bar listeners for all icon views
    // ----------------------------------------------------------------------------------------------
    private void setIconListeners() {
        // Reads the live Wi-Fi state and flips it. The icon changes only when DeviceUtils reports
        // the switch worked, so a refused change leaves the old icon. Themes other than 10000,
        // 10001 and 10003 keep whatever icon the layout set.
        wifiIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (DeviceUtils.isWifiOn()) {
                    if (DeviceUtils.setWifiEnabled(false)) {
                        if (themeId == 10000 || themeId == 10003) {
                            wifiIcon.setImageResource(R.drawable.wifi_ico_default);
                        }
                        if (themeId == 10001) {
                            wifiIcon.setImageResource(R.drawable.wifi_btn_default_halloween);
                        }
                    }
                } else {
                    if (DeviceUtils.setWifiEnabled(true)) {
                        if (themeId == 10000 || themeId == 10003) {
                            wifiIcon.setImageResource(R.drawable.wifi_ico_active);
                        }
                        if (themeId == 10001) {
                            wifiIcon.setImageResource(R.drawable.wifi_btn_active_halloween);
                        }
                    }
                }
                // Half a second after any tap, even one whose toggle failed, MainPage's stop() is
                // called.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainPage.getInstance().stop();
                    }
                }, 500);

            }
        });

        settingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
                // context, which is not an Activity. The lock window's unlock handler runs right
                // after.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                ThemeLockWindow.getInstance().handleUnlock();
            }
        });

        bluetoothIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs on TaskRunner; BluetoothRunnable posts the icon change back
                // through handler once the switch reports success.
                if (DeviceUtils.isBluetoothEnabled()) {
                    TaskRunner.execute(new BluetoothRunnable(false));
                } else {
                    TaskRunner.execute(new BluetoothRunnable(true));
                }
            }
        });

        vibrateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is a running counter. Modulo 3 gives the current mode, and the
                // next mode is mode+1 with 2 wrapping to 0. Example: counter 5 gives 2, becomes
                // -1, and applies 0; counter 3 gives 0 and applies 1.
                long mode = LockSettings.getInstance().getClearVibrateType() % 3;
                if (mode == 2) {
                    mode = -1;
                }
                TaskRunner.execute(new ModeRunnable(mode + 1, true));

                // The counter advances by one, just as the applied mode did, so the next read
                // modulo 3 matches the mode just queued.
                LockSettings.getInstance().setClearVibrateType(LockSettings.getInstance().getClearVibrateType() + 1);
            }
        });

        flightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing on devices without a flash. Otherwise it mirrors the Wi-Fi toggle,
                // changing the icon only on a reported success.
                if (DeviceUtils.hasFlash()) {
                    if (DeviceUtils.isFlashOn()) {
                        if (DeviceUtils.setFlashOn(false)) {
                            if (themeId == 10000 || themeId == 10003) {
                                flightIcon.setImageResource(R.drawable.flashlight_ico_default);
                            }
                            if (themeId == 10001) {
                                flightIcon.setImageResource(R.drawable.flashlight_btn_default_halloween);
                            }
                        }
                    } else {
                        if (DeviceUtils.setFlashOn(true)) {
                            if (themeId == 10000 || themeId == 10003) {
                                flightIcon.setImageResource(R.drawable.flashlight_ico_active);
                            }
                            if (themeId == 10001) {
                                flightIcon.setImageResource(R.drawable.flashlight_btn_active_halloween);
                            }
                        }
                    }
                }
            }
        });

        seekBarTypeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 0→1→2→0 cycle as the ringer button, e.g. counter 4 gives 1 and applies 2.
                // setClearSeekBarType only refreshes the icon and progress; the stored counter
                // then decides what later drags change.
                long type = LockSettings.getInstance().getClearSeekBarType() % 3;
                if (type == 2) {
                    type = -1;
                }
                setClearSeekBarType(type + 1);
                LockSettings.getInstance().setClearSeekBarType(LockSettings.getInstance().getClearSeekBarType() + 1);
            }
        });

        clearSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write to the device. The setProgress calls made by
                // setClearSeekBarType and applyMode arrive with fromUser false, so they never feed
                // back into device settings.
                if (fromUser) {
                    // Uses the stored counter modulo 3, the same value the type icon was last set
                    // from. Progress is passed as is to the matching Percent setter.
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
        });
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — apply theme-specific icon drawables and initial states
    // ----------------------------------------------------------------------------------------------
    private void initThemeIcons() {

        // Both themes pass 10000, so WifiRunnable picks the default drawables. Any theme other
        // than 10000, 10001 and 10003 gets no initial icon sync.
        if (themeId == 10000 || themeId == 10003) {
            TaskRunner.execute(new WifiRunnable(10000));
        }

        if (themeId == 10001) {
            // Theme 10001 also swaps the seek bar thumb and the settings icon here, before the
            // background sync of the other icons.
            clearSeekBar.setThumb(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.halloween_seekbar_select));
            settingIcon.setImageResource(R.drawable.setting_btn_active_halloween);
            TaskRunner.execute(new WifiRunnable(10001));
        }

        // Set initial seek bar type
        long currentMode = LockSettings.getInstance().getClearSeekBarType() % 3;
        // Opens the bar on whichever quantity the stored counter selects, so it shows the same
        // quantity as the last time the panel was used.
        setClearSeekBarType(currentMode);
    }

    // sound: the user chose the mode; without it only the icon follows the device's mode, which stays as it is
    private void applyMode(long mode, boolean sound) {

        // 0, 1 and 2 are the same numbers as AudioManager's RINGER_MODE_SILENT,
        // RINGER_MODE_VIBRATE and RINGER_MODE_NORMAL, which the three branches set. Any other
        // value changes nothing.
        if (mode == 0) {
            if (themeId == 10000 || themeId == 10003) {
                // This method may run on TaskRunner's thread through ModeRunnable and
                // WifiRunnable, so each view change is posted through handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vibrateIcon.setImageResource(R.drawable.silent_ico_default);
                    }
                });
            }
            if (themeId == 10001) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vibrateIcon.setImageResource(R.drawable.mute_btn_default_halloween);
                    }
                });
            }
            if (!sound) {
                return;
            }
            // Sets the ringer mode first, then both volumes to 0, each through DeviceUtils.
            DeviceUtils.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            DeviceUtils.setRingVolumePercent(0);
            DeviceUtils.setSystemVolumePercent(0);


            // The bar is reset only when it shows system or ring volume (types 1 and 2). In
            // brightness mode (type 0), its progress keeps showing brightness.
            long type = LockSettings.getInstance().getClearSeekBarType() % 3;
            if (type == 1 || type == 2) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearSeekBar.setProgress(0);
                    }
                });
            }

        } else if (mode == 1) {
            if (themeId == 10000 || themeId == 10003) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vibrateIcon.setImageResource(R.drawable.shake_ico_active);
                    }
                });
            }
            if (themeId == 10001) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vibrateIcon.setImageResource(R.drawable.shoke_btn_active_halloween);
                    }
                });
            }

            if (!sound) {
                return;
            }
            DeviceUtils.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            DeviceUtils.setRingVolumePercent(0);
            DeviceUtils.setSystemVolumePercent(0);


            long type = LockSettings.getInstance().getClearSeekBarType() % 3;
            if (type == 1 || type == 2) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearSeekBar.setProgress(0);
                    }
                });
            }

            if (sound) {
                // A 100 ms buzz confirms vibrate mode.
                Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }

        } else if (mode == 2) {
            if (themeId == 10000 || themeId == 10003) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vibrateIcon.setImageResource(R.drawable.silent_ico_active);
                    }
                });
            }
            if (themeId == 10001) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        vibrateIcon.setImageResource(R.drawable.ring_btn_active_halloween);
                    }
                });
            }
            if (!sound) {
                return;
            }
            DeviceUtils.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            // Normal mode restores both volumes to 50, and the bar to 50 when it shows a volume.
            DeviceUtils.setRingVolumePercent(50);
            DeviceUtils.setSystemVolumePercent(50);
            long type = LockSettings.getInstance().getClearSeekBarType() % 3;
            if (type == 1 || type == 2) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearSeekBar.setProgress(50);
                    }
                });
            }
            if (sound) {
                // Plays the device's default notification sound once, as audible feedback for
                // normal mode.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(AppContext.getContext(), notification);
                r.play();
            }
        }
    }

    /**
     * Public and may be called before the top strip is bound, hence the null guard. Types outside
     * 0..2 leave both the icon and the bar as they are.
     */
    public void setClearSeekBarType(long type) {
        if (seekBarTypeIcon == null || clearSeekBar == null) return;

        switch ((int) type) {
            case 0:
                seekBarTypeIcon.setImageResource(R.drawable.lightness_ico);
                clearSeekBar.setProgress(DeviceUtils.getScreenBrightnessPercent());
                break;
            case 1:
                seekBarTypeIcon.setImageResource(R.drawable.sound_ico);
                // The volume read is scaled as steps out of 7: 7 gives 100, and 3 gives (int)
                // 42.857, which is 42.
                clearSeekBar.setProgress((int) (DeviceUtils.getSystemVolumePercent() / 7.0f * 100.0f));
                break;
            case 2:
                seekBarTypeIcon.setImageResource(R.drawable.bell_ico);
                clearSeekBar.setProgress((int) (DeviceUtils.getRingVolumePercent() / 7.0f * 100.0f));
                break;
        }
    }

    private void initBottom() {

        // Fills the parent below a 184 dp top margin, under the top strip.
        bottomView = View.inflate(getContext(), R.layout.framelayout_window_clear_bottom, null);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP);
        bottomParams.topMargin = DeviceUtils.dpToPxInt(184);
        addView(bottomView, bottomParams);

        // Initialize bottom views — bind all views via view IDs first
        bindBottomViews(bottomView);

        // Apply theme-specific states to bottom icons
        initBrushState();

        // Assign listeners for brush interaction
        setBrushListeners();

    }

    // ----------------------------------------------------------------------------------------------
    // Helper — bind all bottom views and their layout params
    // ----------------------------------------------------------------------------------------------
    private void bindBottomViews(View bottom) {
        // One params object is shared by seven views, so editing its fields in place would move
        // all of them. startFireAnimation gives frameAnimator fresh params rather than editing
        // this one.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        gearWheel = (ImageView) bottom.findViewById(R.id.ivClearAppGearWheel);
        gearWheel.setLayoutParams(params);

        outlineIcon = (ImageView) bottom.findViewById(R.id.ivClearAppOutLine);
        outlineIcon.setLayoutParams(params);

        firstIcon = (ImageView) bottom.findViewById(R.id.ivClearAppFirst);
        firstIcon.setLayoutParams(params);

        frameAnimator = (ImageView) bottom.findViewById(R.id.ivClearAppFrameAnimator);
        frameAnimator.setLayoutParams(params);

        brushIcon = (ImageView) bottom.findViewById(R.id.ivClearAppBrush);
        brushIcon.setLayoutParams(params);

        containFrame = (FrameLayout) bottom.findViewById(R.id.flContain);
        containFrame.setLayoutParams(params);

        adContainFrame = (FrameLayout) bottom.findViewById(R.id.flAdContain);
        adContainFrame.setLayoutParams(params);

        // Keeps the params its layout XML gave it.
        animatorContainFrame = (FrameLayout) bottom.findViewById(R.id.flAnimatorContain);

        // The two tips are centred horizontally only; their Y position is set in code each time
        // they are shown.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

        busyTipView = (TextView) bottom.findViewById(R.id.tvbusyTip);
        busyTipView.setLayoutParams(params1);

        clearTipView = (TextView) bottom.findViewById(R.id.tvClearTip);
        clearTipView.setLayoutParams(params1);
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — apply initial states (cleanliness, theme icons) to bottom UI
    // ----------------------------------------------------------------------------------------------
    private void initBrushState() {

        // When a clean is due, the ad slot is hidden and the outline reflects memory use: up to 33
        // gives the _r ring, up to 66 the _y ring, and above that _g. For example, 50 gives _y.
        // When no clean is due, the ad slot shows with the _g ring.
        if (DeviceUtils.needsCleanup()) {
            adContainFrame.setVisibility(GONE);
            int rate = DeviceUtils.getMemoryUsagePercent();
            if (rate <= 33) {
                outlineIcon.setImageResource(R.drawable.clear_circle_img_r);
            } else if (rate <= 66) {
                outlineIcon.setImageResource(R.drawable.clear_circle_img_y);
            } else {
                outlineIcon.setImageResource(R.drawable.clear_circle_img_g);
            }
        } else {
            adContainFrame.setVisibility(VISIBLE);
            outlineIcon.setImageResource(R.drawable.clear_circle_img_g);
        }

        // Only theme 10001 replaces the brush image; other themes keep the one from the layout.
        if (themeId == 10001) {
            brushIcon.setImageResource(R.drawable.pumpkin_btn_default);
        }
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — set listeners for bottom view (brush click and swipe gestures)
    // ----------------------------------------------------------------------------------------------
    private void setBrushListeners() {

        // Listens on the whole bottom area, not only on the brush.
        bottomView.setOnTouchListener(new OnTouchListener() {
            // Y direction, used to detect upward swipe
            float downRawY = 0.0f;
            float upRawY = 0.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw Y is in screen pixels, so the swipe test does not depend on where this view
                // sits.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        upRawY = event.getRawY();
                        // A negative difference means the finger moved up, and more than 150 px
                        // unlocks. Example: down at 1200 and up at 1000 gives -200, which unlocks;
                        // up at 1100 gives -100, which does not.
                        if (upRawY - downRawY < -150) {
                            Logger.log("wcv", "清理界面上滑了");
                            ThemeLockWindow.getInstance().handleUnlock();
                        }
                        break;
                }
                // Consuming ACTION_DOWN is what makes Android deliver the matching ACTION_UP to
                // this listener.
                return true;
            }
        });

        brushIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("wcv", "走了清理扫把的点击事件");
                // the ad that the flip after the clean or the busy tip shows
                if (adView == null) {
                    getAd();
                }

                if (!DeviceUtils.needsCleanup()) {
                    // Show busy tip
                    busyTipView.setVisibility(VISIBLE);
                    // Placed at a fifth of this view's height; e.g. a view 1500 px tall gives y
                    // 300.
                    busyTipView.setY(getHeight() * 1 / 5.0f);
                    Logger.log("wcv", "tvbusyTip 设置可见 Y坐标=" + getHeight() * 1 / 5.0f);
                    // Fades the tip in from transparent to opaque over one second.
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            busyTipView.setAlpha((Float) animation.getAnimatedValue());
                            Logger.log("wcv", "tvbusyTip 的alpha值=" + (Float) animation.getAnimatedValue());
                        }
                    });
                    animator.setDuration(1000);
                    animator.start();

                    // The ad loads asynchronously. If the load has not finished when this runs 2 s
                    // later, startSlideAnimation returns without flipping.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            busyTipView.setVisibility(GONE);
                            Logger.log("wcv", "tvbusyTip 设置隐藏");
                            startSlideAnimation(0, -90);
                        }
                    }, 2000);
                } else {
                    // Apps are killed on every tap while a clean is due, even while an animation
                    // runs; the cleaning flag only keeps the animation from restarting.
                    DeviceUtils.killRunningApps();
                    if (!cleaning) {
                        cleaning = true;
                        // A fresh rotateAnimator is prepared before either animation, because both
                        // start it when they finish.
                        prepareRotation();

                        if (themeId == 10000 || themeId == 10003) {
                            startCleaningAnimation();
                        }
                        if (themeId == 10001) {
                            startFireAnimation();
                        }
                    }
                }
            }
        });
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — prepare outlineIcon rotation animation used after cleaning completes
    // ----------------------------------------------------------------------------------------------
    private void prepareRotation() {
        // 1080 degrees is three full turns. With a 1500 ms decelerating interpolator, the circle
        // starts fast and slows to a stop. It is not started here.
        rotateAnimator = ValueAnimator.ofFloat(0.0f, 1080.0f);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outlineIcon.setRotation((Float) animation.getAnimatedValue());
            }
        });

        // The released tip starts only when the spin has ended.
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Show clean finished text
                showReleasedTip();
            }
        });
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        rotateAnimator.setDuration(1500);
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — show the "released ... MB" tip text after animation
    // ----------------------------------------------------------------------------------------------
    private void showReleasedTip() {
        // Slides up from four fifths to one fifth of this view's height; e.g. a view 1500 px tall
        // moves the tip from y 1200 to y 300 over one second.
        ValueAnimator textAnimator = ValueAnimator.ofFloat(getHeight() * 4 / 5.0f, getHeight() * 1 / 5.0f);
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                clearTipView.setY((Float) animation.getAnimatedValue());
            }
        });
        textAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Random random = new Random();
                // nextInt(100) yields 0..99, so the figure shown is a random 20..119 MB, not a
                // measured amount.
                int number = random.nextInt(100) + 20;
                String str = "Released " + number + " MB memories successfully";
                clearTipView.setText(str);
                clearTipView.setVisibility(VISIBLE);
                clearTipView.setY(getHeight() * 4 / 5.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The tip stays at the top for one more second, then hides.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearTipView.setVisibility(GONE);
                    }
                }, 1000);
            }
        });
        textAnimator.setDuration(1000);
        textAnimator.start();
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — start cleaning animation (frame animation plus rotating gear/first icon)
    // ----------------------------------------------------------------------------------------------
    private void startCleaningAnimation() {
        // Hide brush
        brushIcon.setVisibility(GONE);

        // The resource must be an animation-list for the cast below to succeed. Setting it again
        // on a repeat clean replaces the earlier drawable.
        frameAnimator.setBackgroundResource(R.drawable.clear_animator);
        final AnimationDrawable frameDrawable = (AnimationDrawable) frameAnimator.getBackground();
        // Everything below is skipped if the frame drawable is already running.
        if (frameDrawable != null && !frameDrawable.isRunning()) {

            firstIcon.setBackgroundResource(R.drawable.rotation_img_14);

            gearWheel.setVisibility(VISIBLE);

            // Its end value and 100 s duration keep it spinning until scheduleStop cancels it.
            // ValueAnimator.cancel() also fires onAnimationEnd, which drives the rest of the
            // clean.
            spinAnimator = ValueAnimator.ofFloat(0.0f, 1000 * 60 * 60.0f);
            spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    firstIcon.setRotation((Float) animation.getAnimatedValue());
                    gearWheel.setRotation((Float) animation.getAnimatedValue());
                }
            });

            spinAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The outline hides while the gear spins and returns in onAnimationEnd.
                    outlineIcon.setVisibility(GONE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.log("wcv", "清理动画 end 了");
                    outlineIcon.setVisibility(VISIBLE);
                    // Set circle to green
                    outlineIcon.setImageResource(R.drawable.clear_circle_img_g);
                    gearWheel.setVisibility(GONE);
                    firstIcon.setBackgroundResource(R.drawable.nothing);
                    frameAnimator.setVisibility(VISIBLE);
                    if (frameDrawable != null) {
                        frameDrawable.start();
                    }
                    // Compute total duration of frame animation
                    int duration = 0;
                    // Sums the per-frame durations, e.g. 12 frames of 80 ms give 960 ms, so the
                    // reset below waits for one pass of the frame animation.
                    for (int i = 0; i < frameDrawable.getNumberOfFrames(); i++) {
                        duration += frameDrawable.getDuration(i);
                    }
                    Logger.log("wcv ", "清理动画的总时间=" + duration);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("wcv ", "清理动画执行完了");
                            // The reset runs only if the drawable still reports running at that
                            // point. It stops the frames, spins the outline via rotateAnimator,
                            // clears the frame background, records the clean time, clears cleaning
                            // so a new clean can start, and flips to the ad.
                            if (frameDrawable != null && frameDrawable.isRunning()) {
                                frameDrawable.stop();
                                if (rotateAnimator != null) {
                                    rotateAnimator.start();
                                }
                                frameAnimator.setBackgroundResource(R.drawable.nothing);
                                LockSettings.getInstance().updateClearCurrentTime();
                                cleaning = false;
                                brushIcon.setVisibility(VISIBLE);
                                startSlideAnimation(0, -90);
                            }
                        }
                    }, duration);
                }
            });
            spinAnimator.setInterpolator(new AccelerateInterpolator());
            spinAnimator.setDuration(1000 * 100);

            spinAnimator.start();

            // App icons start flying 1.2 s into the spin.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateAppIcons();
                }
            }, 1200);
        }
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — animate running app icons toward the center and fade out
    // ----------------------------------------------------------------------------------------------
    private void animateAppIcons() {
        // Icons fly from random points toward the container centre, shrinking and fading on the
        // way. Once the last one has started, the spin is scheduled to stop.
        ArrayList<AppEntity> list = DeviceUtils.getRunningApps();
        if (list != null) {
            // The end point is the container centre. Icons are positioned by their top-left
            // corner, so the animators below subtract 40 dp, half of the 80 dp icon.
            final Point end = new Point((animatorContainFrame.getWidth() / 2), animatorContainFrame.getHeight() / 2);
            final ArrayList<AnimatorSet> animatorSets = new ArrayList<>();
            ArrayList<Integer> countEach = new ArrayList<>();

            int size = 0;

            // size counts entries with a non-empty name; the icon loop then uses list indices 0 to
            // size-1.
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).getAppName())) {
                    size++;
                }
            }

            // countEach ends up with size entries, each 1. For example, size 3 adds 1 and 1 while
            // i drops to 1, then adds the leftover 1; size 0 leaves it empty. Each entry is one
            // launch batch.
            int i = size;
            while (i >= 2) {
                countEach.add(1);
                i--;
            }
            if (i != 0) {
                countEach.add(i);
            }
            for (int j = 0; j < size; j++) {
                final ImageView appIcon = new ImageView(AppContext.getContext());
                appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                appIcon.setImageDrawable(list.get(j).getAppIcon());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtils.dpToPxInt(80), DeviceUtils.dpToPxInt(80));
                animatorContainFrame.addView(appIcon, lp);

                Point start = DeviceUtils.randomPointAwayFromCenter(animatorContainFrame.getWidth(), animatorContainFrame.getHeight());
                Random random = new Random();
                appIcon.setX(start.x);
                appIcon.setY(start.y);
                // Gives each icon a random tilt of 0..359 degrees, which it keeps during its
                // flight.
                appIcon.setRotation(random.nextInt(360));
                // Icons start hidden at their start point and appear only when their animator set
                // starts.
                appIcon.setVisibility(GONE);

                // Build animation set
                AnimatorSet animatorSet = new AnimatorSet();
                DeviceUtils.pointDistance(start, end);
                ValueAnimator xValueAnimator = ValueAnimator.ofFloat(start.x, end.x - DeviceUtils.dpToPxInt(80 / 2));
                xValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        appIcon.setX((Float) animation.getAnimatedValue());
                    }
                });
                xValueAnimator.setDuration(1 * 1000);


                ValueAnimator yValueAnimator = ValueAnimator.ofFloat(start.y, end.y - DeviceUtils.dpToPxInt(80 / 2));
                yValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        appIcon.setY((Float) animation.getAnimatedValue());
                    }
                });
                yValueAnimator.setDuration(1 * 1000);

                // Scale 1→0 and alpha 1→0.5 run together with the x and y moves, all over 1 s, so
                // each icon shrinks away as it arrives.
                ValueAnimator sizeValueAnimator = ValueAnimator.ofFloat(1, 0f);
                sizeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        appIcon.setScaleX((Float) animation.getAnimatedValue());
                        appIcon.setScaleY((Float) animation.getAnimatedValue());
                    }
                });
                sizeValueAnimator.setDuration(1 * 1000);

                ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(1, 0.5f);
                alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        appIcon.setAlpha((Float) animation.getAnimatedValue());
                    }
                });
                alphaValueAnimator.setDuration(1 * 1000);

                animatorSet.play(xValueAnimator).with(yValueAnimator).with(sizeValueAnimator).with(alphaValueAnimator);

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        Logger.log("wcv", "清理动画 开始向中心去了");
                        appIcon.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        Logger.log("wcv", "清理动画 已经到中心了");
                        // Each icon is removed 100 ms after it arrives, so the container does not
                        // keep spent icons.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animatorContainFrame.removeView(appIcon);
                            }
                        }, 100);

                    }
                });

                animatorSets.add(animatorSet);
            }


            // With no icons to launch, the stop is scheduled straight away and lands after
            // scheduleStop's own one-second delay.
            if (countEach.size() == 0) {
                scheduleStop();
            }

            // Batch n starts n × 200 ms after this call; e.g. three icons start at 0, 200 and 400
            // ms.
            int DELAY = 200;

            int jindex = 0;

            for (int index = 0; index < countEach.size(); index++) {
                final int maxj = countEach.get(index);
                Logger.log("wcv", "jindex=" + jindex + "  maxj=" + maxj);
                // k walks the flat animatorSets list, and jindex is where the current batch begins
                // in that list.
                for (int k = jindex; k < jindex + maxj; k++) {
                    final int finalk = k;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animatorSets.get(finalk).start();
                            // The last set to start schedules the stop, and only for the themes
                            // that run startCleaningAnimation.
                            if (finalk == animatorSets.size() - 1) {
                                if (themeId == 10000 || themeId == 10003) {
                                    scheduleStop();
                                }
                            }
                        }
                    }, (index * DELAY));
                }
                jindex = jindex + maxj;
            }

        } else {
            // If data is null, still need to stop the animation
            scheduleStop();
        }
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — schedule cancellation of the first icon spin animation
    // ----------------------------------------------------------------------------------------------
    private void scheduleStop() {
        // One second after the call, cancel() ends the spin and so runs its onAnimationEnd.
        // spinAnimator is non-null here because only startCleaningAnimation's chain reaches this
        // method.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                spinAnimator.cancel();
            }
        }, 1000);
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — flip animation between brush and ad placement (first half; the second half follows on end)
    // ----------------------------------------------------------------------------------------------
    private void startSlideAnimation(float start, float end) {
    	// Without an ad view there is no flip, and the brush face stays.
    	if(adView==null||adContainFrame==null)
    		return;
    	Logger.log("wcv", "第一次中心点="+centerX+":"+centerY);
        // First half of the flip: containFrame turns from start to end degrees about the fixed
        // pivot centerX/centerY over one second, accelerating.
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true,true);
        rotation.setDuration(1000);
        rotation.setInterpolator(new AccelerateInterpolator());
        // AnimationEndListener chains the second half once this turn ends.
        rotation.setAnimationListener(new AnimationEndListener());
        containFrame.startAnimation(rotation);
    }

    // ----------------------------------------------------------------------------------------------
    // Animation listener used to trigger the second part of flip animation
    // ----------------------------------------------------------------------------------------------
    private final class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Swaps faces at the midpoint: the brush goes, the ad container shows, and the return
            // turn is posted to the ad container's queue rather than started inline.
            brushIcon.setVisibility(View.GONE);
            adContainFrame.setVisibility(VISIBLE);
            adContainFrame.post(new CenterRunnable());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private final class CenterRunnable implements Runnable {
        @Override
        public void run() {
        	Logger.log("wcv", "第二次中心点="+centerX+":"+centerY);
            // Second half of the flip: the ad container turns from 90 back to 0 degrees about the
            // same pivot, decelerating, as the counterpart of the first half's acceleration.
            final Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false,true);
            rotation.setDuration(1000);
            rotation.setInterpolator(new DecelerateInterpolator());
            adContainFrame.startAnimation(rotation);
        }
    }


    // ----------------------------------------------------------------------------------------------
    // Helper — start fire theme animation with scaling transitions for the frame animator
    // ----------------------------------------------------------------------------------------------
    private void startFireAnimation() {
        brushIcon.setVisibility(GONE);
        frameAnimator.setVisibility(VISIBLE);
        // Full-size params let the fire image cover the clean area while it grows; wrap params are
        // restored when the grow ends.
        FrameLayout.LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameAnimator.setLayoutParams(frameLayoutParams);
        frameAnimator.setBackgroundResource(R.drawable.fire_img);

        gearWheel.setVisibility(GONE);
        outlineIcon.setVisibility(VISIBLE);
        outlineIcon.setImageResource(R.drawable.clear_circle_img_g);

        gearWheel.setVisibility(GONE);
        firstIcon.setBackgroundResource(R.drawable.nothing);
        // Grows the frame from 0.1x to 1.2x its size over 500 ms.
        ValueAnimator scaleDownAnimator = ValueAnimator.ofFloat(0.1f, 1.2f);
        scaleDownAnimator.setDuration(500);
        scaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frameAnimator.setScaleX((Float) animation.getAnimatedValue());
                frameAnimator.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        scaleDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The brush click prepares rotateAnimator just before calling this method, so it
                // is non-null here.
                rotateAnimator.start();
                startSlideAnimation(0, -90);

                // Clearing the flag here lets the next tap start another clean while the outline
                // is still turning.
                cleaning = false;
                FrameLayout.LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                frameAnimator.setLayoutParams(frameLayoutParams);
                frameAnimator.setVisibility(GONE);
                brushIcon.setVisibility(VISIBLE);

                LockSettings.getInstance().updateClearCurrentTime();
            }
        });
        scaleDownAnimator.start();
    }

    // ----------------------------------------------------------------------------------------------
    // Helper — load and display lock clean advertisement
    // ----------------------------------------------------------------------------------------------
    private void getAd(){
		Logger.log("wcv", "开始获取清理广告了");
		// The load is asynchronous: the brush click continues without waiting, and the result
		// arrives in the callbacks below.
		AdConfigManager.loadAd(HybridPlacement.cleanicon_ad, new AdLoadListener() {

			@Override
			public void onAdLoaded(AdViewHolder adViewHolder) {
				Logger.log("wcv", "获取清理广告view成功了");
				// adView takes the holder's view even when that view is null. A null view leaves
				// adView null, so the next brush click asks again.
				adView = adViewHolder.getView();

				if (adView != null) {
					
					final boolean isFacebook = adViewHolder.isFacebook();

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
					

					// Kept hidden after it is added; AnimationEndListener makes it visible at the
					// flip's midpoint.
					adContainFrame.setVisibility(View.GONE);
					
					adContainFrame.addView(adView, params);
					

					Logger.log("wcv", "清理广告registerAdView了");
					adViewHolder.setPrivacyIconView(adContainFrame);
					if(isFacebook){
						// The impression event fires here, when the view is attached, and is named
						// by whether the holder reports a Facebook source.
						AdConfigManager.trackEvent("LockClean_Facebook_Impression");
					}else{
						AdConfigManager.trackEvent("LockClean_Clink_Impression");
					}
					adViewHolder.setOnAdClickListener(new AdClickListener() {
                        @Override
                        public void onAdClick() {
                            Logger.log("wcv", "走了清理广告的点击事件");
                            // Records in Prefs that the lock-screen ad was clicked, then unlocks,
                            // then sends the click event for the same source.
                            Prefs.putBoolean(AppContext.getContext(), "isLockClicked", true);
                            ThemeLockWindow.getInstance().handleUnlock();
                            if(isFacebook){
        						AdConfigManager.trackEvent("LockClean_Facebook_Click");
        					}else{
        						AdConfigManager.trackEvent("LockClean_Clink_Click");
        					}
                        }
                    });
					
				}

			}

			@Override
			public void onAdFailed(int error) {
				// A failure only logs. adView stays null, so a later brush click retries.
				Logger.log("wcv", "获取清理广告view失败了 paramInt=" + error);
			}
		});
	}


    // ----------------------------------------------------------------------------------------------
    // Runnable — apply the chosen ringer mode and update the mode icon
    // ----------------------------------------------------------------------------------------------
    private class ModeRunnable implements Runnable {

        /**
         * Carries the mode chosen in the click handler into applyMode on TaskRunner's side; sound
         * is true from the only caller shown.
         */
        private long mode;
        private boolean sound;

        public ModeRunnable(long mode, boolean sound) {
            this.mode = mode;
            this.sound = sound;
        }

        @Override
        public void run() {
            applyMode(mode, sound);
        }
    }

    private class BluetoothRunnable implements Runnable {

        private boolean bluetooth;

        public BluetoothRunnable(boolean bluetooth) {
            this.bluetooth = bluetooth;
        }

        @Override
        public void run() {
            // The icon changes only if DeviceUtils reports the switch worked. Turning Bluetooth on
            // sets an icon for themes 10000 and 10003 only; turning it off also covers theme
            // 10001.
            if (DeviceUtils.setBluetoothEnabled(bluetooth)) {
                if (bluetooth) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (themeId == 10000 || themeId == 10003) {
                                bluetoothIcon.setImageResource(R.drawable.bluetooth_ico_active);
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (themeId == 10000 || themeId == 10003) {
                                bluetoothIcon.setImageResource(R.drawable.bluetooth_ico_default);
                            }
                            if (themeId == 10001) {
                                bluetoothIcon.setImageResource(R.drawable.bluetooth_btn_default_halloween);
                            }
                        }
                    });
                }
            }
        }
    }

    private class WifiRunnable implements Runnable {

        /**
         * Shadows the outer themeId. 10000 selects the default drawables and any other value the
         * halloween ones, so initThemeIcons passes 10000 for theme 10003.
         */
        private int themeId;

        public WifiRunnable(int themeId) {
            this.themeId = themeId;
        }

        @Override
        public void run() {

            // Reads each device state on the TaskRunner side and posts every icon change back
            // through handler.
            if (DeviceUtils.isWifiOn()) {
                if (themeId == 10000) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wifiIcon.setImageResource(R.drawable.wifi_ico_active);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wifiIcon.setImageResource(R.drawable.wifi_btn_active_halloween);
                        }
                    });
                }
            } else {
                if (themeId == 10000) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wifiIcon.setImageResource(R.drawable.wifi_ico_default);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wifiIcon.setImageResource(R.drawable.wifi_btn_default_halloween);
                        }
                    });
                }
            }

            if (DeviceUtils.isBluetoothEnabled()) {
                if (themeId == 10000) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothIcon.setImageResource(R.drawable.bluetooth_ico_active);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothIcon.setImageResource(R.drawable.bluetooth_btn_active_halloween);
                        }
                    });
                }
            } else {
                if (themeId == 10000) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothIcon.setImageResource(R.drawable.bluetooth_ico_default);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothIcon.setImageResource(R.drawable.bluetooth_btn_default_halloween);
                        }
                    });
                }
            }

            // The ringer icon goes through applyMode with sound false, so only the icon follows
            // the device mode. applyMode picks its drawables by the view's own themeId, not this
            // runnable's field.
            int mode = DeviceUtils.getRingerMode();
            applyMode(mode, false);

            // Without a flash, or with the flash off, the default flashlight icon is shown.
            if (DeviceUtils.hasFlash() && DeviceUtils.isFlashOn()) {
                if (themeId == 10000) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            flightIcon.setImageResource(R.drawable.flashlight_ico_active);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            flightIcon.setImageResource(R.drawable.flashlight_btn_active_halloween);
                        }
                    });
                }
            } else {
                if (themeId == 10000) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            flightIcon.setImageResource(R.drawable.flashlight_ico_default);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            flightIcon.setImageResource(R.drawable.flashlight_btn_default_halloween);
                        }
                    });
                }
            }
        }
    }
}
