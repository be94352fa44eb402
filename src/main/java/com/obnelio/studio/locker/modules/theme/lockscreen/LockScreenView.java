/*
 * Builds and drives a lock screen view. buildView inflates the layout, binds child views,
 * registers battery and power receivers, creates an ad view, loads the background bitmaps,
 * attaches swipe handling and positions the status icons. onShow refreshes the clock, network
 * icon, clock position and charging state each time the screen appears. startCharging,
 * stopCharging and updateChargingState switch between the full clock and a compact clock with an
 * ad container through switchAdMode, and the charging flag makes updateBattery show the charging
 * icon. All view fields stay null until buildView runs, and several public methods use them
 * without null checks, so buildView must be called first.
 */
package com.obnelio.studio.locker.modules.theme.lockscreen;

import android.view.Gravity;
import android.content.Context;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.bean.BatteryBean;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.BitmapCache;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.logic.ThemeResourceLoader;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;
import com.obnelio.studio.locker.receiver.ElectricChangeReceiver;
import com.obnelio.studio.locker.receiver.PowerConnectReceiver;
import com.obnelio.studio.locker.view.AdManager;
import com.obnelio.studio.locker.view.CustomImageView;

import java.util.Date;
import java.util.Locale;

public class LockScreenView {

    /**
     * Created eagerly when the class loads, so getInstance returns this object unless the field is
     * later reset.
     */
    private static LockScreenView instance = new LockScreenView();
    /**
     * Monitor used only by getInstance while creating the instance.
     */
    private static Object lock = new Object();
    private View adView;
    private AdManager adViewManager;
    private FrameLayout rootView;
    private CustomImageView bgImage;
    private CustomImageView gaussBgImage;
    private TextView timeText;
    private TextView timeSecondText;
    private TextView weekText;
    private TextView monthText;
    private TextView dayText;
    private TextView timeSmallText;
    private TextView timeSecondSmallText;
    private TextView weekSmallText;
    private TextView monthSmallText;
    private TextView daySmallText;
    private LinearLayout timeTopLayout;
    private LinearLayout timeBottomLayout;
    private BroadcastReceiver electricReceiver;
    private BroadcastReceiver powerReceiver;
    private ImageView electricIcon;
    private TextView electricPercentText;
    private ImageView wifiIcon;
    private FrameLayout timeLayout;
    private FrameLayout timeSmallLayout;
    private FrameLayout adContainer;
    private FrameLayout blackLayer;
    /**
     * Set by startCharging and cleared by stopCharging; updateBattery reads it to keep the
     * charging icon shown whatever level icon was chosen.
     */
    private boolean charging;
    /**
     * True from the first ACTION_MOVE of a gesture until ACTION_UP, so the blurred background is
     * made visible once per drag rather than on every move.
     */
    private boolean swiping;

    private LockScreenView() {
    }

    /**
     * Checks for null once before locking and again inside the lock, so two threads that both see
     * null still create only one instance.
     */
    public static LockScreenView getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LockScreenView();
                }
            }
        }
        return instance;
    }

    /**
     * bindViews must run first because every later step reads the fields it assigns. Each call
     * inflates a new rootView and replaces the previous views, while registerReceivers skips
     * receivers that already exist.
     */
    public View buildView() {
        bindViews();
        registerReceivers();
        updateBackground();
        setupTouch();
        layoutIcons();
        DeviceUtils.applyBoldFont(rootView);
        return rootView;
    }

    /**
     * Receivers are kept in fields and registered on the application context only while null, so
     * repeated buildView calls add no duplicate registrations. A new AdManager and ad view are
     * still created on every call.
     */
    private void registerReceivers() {
        if (electricReceiver == null) {
            electricReceiver = new ElectricChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            AppContext.getContext().registerReceiver(electricReceiver, filter);
        }
        if (powerReceiver == null) {
            powerReceiver = new PowerConnectReceiver();
            IntentFilter powerFilter = new IntentFilter();
            powerFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            powerFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            AppContext.getContext().registerReceiver(powerReceiver, powerFilter);
        }
        adViewManager = AdManager.newInstance();
        adView = adViewManager.createView(70, 70);
    }

    /**
     * The battery icon sits 10dp from the top-right corner, and the percent text sits 34dp from
     * the right so it lands to the left of the icon. The network icon mirrors the battery icon in
     * the top-left corner.
     */
    private void layoutIcons() {
        FrameLayout.LayoutParams electricParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        electricParams.topMargin = DeviceUtils.dpToPxInt(10.0f);
        electricParams.rightMargin = DeviceUtils.dpToPxInt(10.0f);
        electricIcon.setLayoutParams(electricParams);
        FrameLayout.LayoutParams percentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        percentParams.topMargin = DeviceUtils.dpToPxInt(10.0f);
        percentParams.rightMargin = DeviceUtils.dpToPxInt(34.0f);
        electricPercentText.setLayoutParams(percentParams);
        FrameLayout.LayoutParams wifiParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        wifiParams.topMargin = DeviceUtils.dpToPxInt(10.0f);
        wifiParams.leftMargin = DeviceUtils.dpToPxInt(10.0f);
        wifiIcon.setLayoutParams(wifiParams);
    }

    /**
     * While charging, unless charging ads are disabled in settings, this shows the charging icon
     * and switches to the compact clock without animation, which re-adds and loads the ad view.
     * Otherwise the full clock is shown and the compact one removed from layout.
     */
    public void updateChargingState() {
        if (DeviceUtils.isCharging() && !LockSettings.getInstance().isChargingAdDisabled()) {
            Logger.log("qglmainad", " 在充电 显示广告");
            electricIcon.setImageResource(R.drawable.electric_ico_charging);
            adContainer.removeAllViews();
            adViewManager.setAdVisible(false);
            switchAdMode(true, false);
            return;
        }
        timeLayout.setVisibility(View.VISIBLE);
        timeSmallLayout.setVisibility(View.GONE);
    }

    private void bindViews() {
        // Every later cast assumes the layout declares these ids with these view types; a mismatch
        // throws ClassCastException here.
        rootView = (FrameLayout) View.inflate(AppContext.getContext(), R.layout.window_pure_main, null);
        bgImage = (CustomImageView) rootView.findViewById(R.id.ivBg);
        gaussBgImage = (CustomImageView) rootView.findViewById(R.id.ivGaussBg);
        // The blurred copy stays hidden until a swipe starts; see setupTouch.
        gaussBgImage.setVisibility(View.GONE);
        electricIcon = (ImageView) rootView.findViewById(R.id.ivElectric);
        wifiIcon = (ImageView) rootView.findViewById(R.id.ivWifi);
        timeText = (TextView) rootView.findViewById(R.id.tvTime);
        timeSecondText = (TextView) rootView.findViewById(R.id.tvTimeSecond);
        weekText = (TextView) rootView.findViewById(R.id.tvWeek);
        monthText = (TextView) rootView.findViewById(R.id.tvMonth);
        dayText = (TextView) rootView.findViewById(R.id.tvDay);
        timeLayout = (FrameLayout) rootView.findViewById(R.id.flTime);
        timeSmallLayout = (FrameLayout) rootView.findViewById(R.id.flTimeSmall);
        timeSmallText = (TextView) rootView.findViewById(R.id.tvTimeSmall);
        timeSecondSmallText = (TextView) rootView.findViewById(R.id.tvTimeSecondSmall);
        weekSmallText = (TextView) rootView.findViewById(R.id.tvWeekSmall);
        monthSmallText = (TextView) rootView.findViewById(R.id.tvMonthSmall);
        daySmallText = (TextView) rootView.findViewById(R.id.tvDaySmall);
        timeTopLayout = (LinearLayout) rootView.findViewById(R.id.llTimeTop);
        timeBottomLayout = (LinearLayout) rootView.findViewById(R.id.llTimeBottom);
        adContainer = (FrameLayout) rootView.findViewById(R.id.flMainAdContain);
        electricPercentText = (TextView) rootView.findViewById(R.id.tvElecPercent);
        blackLayer = (FrameLayout) rootView.findViewById(R.id.flBlack);
    }

    // Loads the background and its blurred copy, preferring cached bitmaps keyed by theme id.
    private void updateBackground() {
        // Settings bitmaps are applied first, so they remain whenever the cache path below is
        // skipped or finds nothing.
        bgImage.setImageBitmap(LockSettings.getInstance().getWallpaperBitmap());
        gaussBgImage.setImageBitmap(LockSettings.getInstance().getBlurBitmap());
        int theme = LockSettings.getInstance().getUsingThemeIndex();
        boolean isActive = LockSettings.getInstance().isUseActivateDaliyWallpaper();
        String nowDay = LockSettings.getInstance().getCurrentClickWallpaperDay();
        // The cache path runs only when the daily wallpaper option is on and the stored day
        // differs from today. For theme index 3, the plain bitmap is looked up under "3" and the
        // blurred one under "33".
        if (isActive && !DeviceUtils.getTodayDate().equals(nowDay)) {
            Bitmap bitmap = BitmapCache.getInstance().getBitmap("" + theme);
            Bitmap gaussbitmap = BitmapCache.getInstance().getBitmap("" + theme + theme);
            Bitmap bitmapSource = null;
            if (bitmap != null) {
                bgImage.setImageBitmap(bitmap);
            } else {
                bitmapSource = ThemeResourceLoader.getInstance().loadThemeBackground("pure");
                if (bitmapSource != null) {
                    bgImage.setImageBitmap(bitmapSource);
                    BitmapCache.getInstance().putBitmap("" + theme + theme, bitmapSource);
                }
            }
            // The blurred image comes from the first source that exists, in this order: the cached
            // blur, a blur of the cached plain bitmap, a blur of the freshly loaded source, and
            // finally a blur of a new load of the "pure" background.
            if (gaussbitmap != null) {
                gaussBgImage.setImageBitmap(gaussbitmap);
            } else if (bitmap != null) {
                Bitmap gaussSource = LockSettings.getInstance().createGaussBlurBitmap(bitmap);
                if (gaussSource != null) {
                    gaussBgImage.setImageBitmap(gaussSource);
                    BitmapCache.getInstance().putBitmap("" + theme + theme, gaussSource);
                }
            } else if (bitmapSource != null) {
                Bitmap gaussSource2 = LockSettings.getInstance().createGaussBlurBitmap(bitmapSource);
                if (gaussSource2 != null) {
                    gaussBgImage.setImageBitmap(gaussSource2);
                    BitmapCache.getInstance().putBitmap("" + theme + theme, gaussSource2);
                }
            } else {
                // Reached only when both cache lookups missed and the first load returned null, so
                // the load is tried once more.
                Bitmap defaultBg = ThemeResourceLoader.getInstance().loadThemeBackground("pure");
                if (defaultBg != null) {
                    Bitmap gaussSource3 = LockSettings.getInstance().createGaussBlurBitmap(defaultBg);
                    if (gaussSource3 != null) {
                        gaussBgImage.setImageBitmap(gaussSource3);
                        BitmapCache.getInstance().putBitmap("" + theme + theme, gaussSource3);
                    }
                }
            }
        }
    }

    /**
     * isShow shows or hides the black layer. Without animation, the compact clock replaces the
     * full one at once and the ad is attached and loaded. With animation, the full clock stays
     * visible and moves and scales between its two positions, and the ad is loaded only when
     * showing once the animation ends.
     */
    private void switchAdMode(final boolean isShow, boolean animation) {
        if (isShow) {
            blackLayer.setVisibility(View.VISIBLE);
        } else {
            blackLayer.setVisibility(View.GONE);
        }
        if (!animation) {
            timeLayout.setVisibility(View.INVISIBLE);
            timeSmallLayout.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            adViewManager.refreshDemoValues(true);
            adViewManager.loadAd(adContainer);
        } else {
            ValueAnimator translaAnimator;
            ValueAnimator scaleAnimator;
            timeLayout.setVisibility(View.VISIBLE);
            timeSmallLayout.setVisibility(View.GONE);
            if (isShow) {
                // Showing moves the clock up, from the pixel value for 40dp to that for 20dp,
                // while shrinking it to 80%; hiding plays the reverse.
                translaAnimator = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(40.0f), DeviceUtils.dpToPxFloat(20.0f));
                scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.8f);
            } else {
                translaAnimator = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(20.0f), DeviceUtils.dpToPxFloat(40.0f));
                scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
            }
            // Both animators run for 300 ms and start together, so the scale animator's end marks
            // the end of the whole transition.
            translaAnimator.setDuration(300);
            scaleAnimator.setDuration(300);

            translaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    timeLayout.setY((Float) animation.getAnimatedValue());
                }
            });

            // A top-left pivot makes the clock shrink toward its top-left corner rather than its
            // centre, so the Y animation alone controls its vertical position.
            timeLayout.setPivotX(0.0f);
            timeLayout.setPivotY(0.0f);

            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    timeLayout.setScaleX((Float) animation.getAnimatedValue());
                    timeLayout.setScaleY((Float) animation.getAnimatedValue());
                }
            });

            // The listener sits on the scale animator only, and the ad is attached there because
            // the container was emptied before the animation started.
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isShow) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        adViewManager.refreshDemoValues(true);
                        adViewManager.loadAd(adContainer);
                    }
                }
            });
            translaAnimator.start();
            scaleAnimator.start();
        }
    }

    // A right swipe longer than 150px unlocks; otherwise the clock snaps back.
    private void setupTouch() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture touch positions, kept in the listener because each touch event arrives
            // in a separate call.
            float startx = 0.0f;
            float endx = 0.0f;
            float restX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Cases 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE;
                    // other actions fall through to the return.
                    case 0:
                        Logger.log("qgltr", "ACTION_DOWN");
                        startx = event.getX();
                        // The rest position is recomputed on every press and matches the offset
                        // used by resetTimePosition.
                        restX = DeviceUtils.dpToPxFloat(30.0f);
                        break;
                    case 1:
                        Logger.log("qgltr", "ACTION_UP");
                        swiping = false;
                        endx = event.getX();
                        // The threshold is in raw pixels, not dp, and leftward drags are negative.
                        // Pressing at 100 and releasing at 300 gives 200, which unlocks, while
                        // releasing at 200 gives 100 and snaps back.
                        if (endx - startx > 150.0f) {
                            ThemeLockWindow.getInstance().handleUnlock();
                            break;
                        } else {
                            gaussBgImage.setVisibility(View.GONE);
                            timeTopLayout.setX(restX);
                            timeBottomLayout.setX(restX);
                            break;
                        }
                    case 2:
                        Logger.log("qgltr", "ACTION_MOVE");
                        endx = event.getX();
                        float mlength = endx - startx;
                        if (!swiping) {
                            swiping = true;
                            gaussBgImage.setVisibility(View.VISIBLE);
                        }
                        Logger.log("qglpo", "startx=" + startx + " endx=" + endx + "  distanceX=" + mlength);
                        // The top row moves 1.5 times the drag distance for a parallax effect. A
                        // 100px drag puts the top row at restX + 150 and the bottom row at restX +
                        // 100.
                        timeTopLayout.setX((1.5f * mlength) + restX);
                        timeBottomLayout.setX(restX + mlength);
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what lets later MOVE and UP events
                // of the same gesture reach this listener.
                return true;
            }
        });
    }

    /**
     * updateChargingState runs after resetTimePosition so its choice between the full and compact
     * clock is the last word. The blurred layer is hidden in case a swipe left it visible.
     */
    public void onShow() {
        updateTime();
        updateWifi();
        resetTimePosition();
        updateChargingState();
        if (gaussBgImage != null) {
            gaussBgImage.setVisibility(View.GONE);
        }
    }

    public void resetTimePosition() {
        if (timeTopLayout != null && timeBottomLayout != null) {
            timeTopLayout.setX(DeviceUtils.dpToPxFloat(30.0f));
            timeBottomLayout.setX(DeviceUtils.dpToPxFloat(30.0f));
        }
    }

    /**
     * Level icons cover 0–25, 26–50, 51–75 and 76–100; a value above 100 leaves the previous icon
     * and a negative one gets the lowest icon. For 60%, the 75 icon is chosen.
     */
    public void updateBattery(int percent, int pluggedState) {
        if (electricPercentText != null) {
            electricPercentText.setText(percent + "%");
        }
        if (electricIcon != null) {
            if (percent <= 25) {
                electricIcon.setImageResource(R.drawable.electric_ico_25);
            } else if (percent <= 50) {
                electricIcon.setImageResource(R.drawable.electric_ico_50);
            } else if (percent <= 75) {
                electricIcon.setImageResource(R.drawable.electric_ico_75);
            } else if (percent <= 100) {
                electricIcon.setImageResource(R.drawable.electric_ico_100);
            }

            // pluggedState is compared with BatteryManager's charging status constant. Either that
            // match or the charging flag below overrides the level icon with the charging one.
            if (pluggedState == BatteryManager.BATTERY_STATUS_CHARGING && electricIcon != null) {
                Logger.log("qgl", "充电中。。。");
                electricIcon.setImageResource(R.drawable.electric_ico_charging);
                // The ad values are refreshed only after BatteryBean has recorded a positive
                // battery percent.
                if (adViewManager != null && BatteryBean.batteryPercent > 0) {
                    adViewManager.refreshDemoValues(false);
                }
            } else {
                Logger.log("qgl", "没充电。。。");
            }
            if (charging) {
                electricIcon.setImageResource(R.drawable.electric_ico_charging);
            }
        }
    }

    /**
     * Starts the animated switch to the compact layout; the container is emptied now, and the ad
     * view is re-added when the scale animation ends.
     */
    public void startCharging() {
        charging = true;
        switchAdMode(true, true);
        electricPercentText.setVisibility(View.VISIBLE);
        electricIcon.setImageResource(R.drawable.electric_ico_charging);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adViewManager.setAdVisible(false);
    }

    /**
     * Hides the percent text and the ad container, then animates the clock back to full size; the
     * ad is not reloaded because isShow is false.
     */
    public void stopCharging() {
        charging = false;
        electricPercentText.setVisibility(View.GONE);
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        switchAdMode(false, true);
        adViewManager.hideViews();
    }

    public void updateWifi() {
        if (wifiIcon == null) {
            Logger.log("qgl", "ivWifi 控件为null");
            return;
        }
        // A non-null BSSID is taken to mean a Wi-Fi connection. Otherwise mobile data shows its
        // own icon, and with neither connection the icon is removed from layout.
        WifiInfo wifiInfo = ((WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo.getBSSID() != null) {
            // With 100 levels, calculateSignalLevel returns a value from 0 to 99. A level of 40
            // falls in the 34–66 band and shows the 66 icon.
            int wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
            wifiIcon.setVisibility(View.VISIBLE);
            Logger.log("qgl", "wifi的强度为" + wifiLevel);
            if (wifiLevel <= 5) {
                wifiIcon.setImageResource(R.drawable.wifi_ico_0);
            } else if (wifiLevel <= 33) {
                wifiIcon.setImageResource(R.drawable.wifi_ico_33);
            } else if (wifiLevel <= 66) {
                wifiIcon.setImageResource(R.drawable.wifi_ico_66);
            } else {
                wifiIcon.setImageResource(R.drawable.wifi_ico_100);
            }
        } else if (DeviceUtils.isMobileNetwork()) {
            Logger.log("qgl", "ivWifi 移动网络");
            wifiIcon.setVisibility(View.VISIBLE);
            wifiIcon.setImageResource(R.drawable.flow_ico);
        } else {
            Logger.log("qgl", "把wifi图标设置消失");
            wifiIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only the large clock views are checked; the small ones are assumed bound whenever these are,
     * which holds after bindViews.
     */
    public void updateTime() {
        if (timeText == null || timeSecondText == null || weekText == null || monthText == null || dayText == null) {
            return;
        }
        Date now = new Date();
        // The English locale fixes month and weekday names regardless of device language. %tb
        // gives a short month such as "Jan", %te gives the day without a leading zero, %ta gives a
        // short weekday, and %tH and %tM give a two-digit 24-hour hour and minute.
        String month = String.format(Locale.ENGLISH, "%tb", now);
        String day = String.format(Locale.ENGLISH, "%te", now);
        String week = String.format(Locale.ENGLISH, "%ta", now);
        String hour = String.format(Locale.ENGLISH, "%tH", now);
        String minute = String.format(Locale.ENGLISH, "%tM", now);
        timeText.setText(hour);
        timeSecondText.setText(minute);
        weekText.setText(week);
        monthText.setText(month);
        // The leading space separates the day from the month text shown beside it; the compact
        // clock gets the same values so both layouts agree.
        dayText.setText(" " + day);
        timeSmallText.setText(hour);
        timeSecondSmallText.setText(minute);
        weekSmallText.setText(week);
        monthSmallText.setText(month);
        daySmallText.setText(" " + day);
    }
}
