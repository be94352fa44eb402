/*
 * Builds and drives the main lock-screen page of this theme: a clock, battery and network
 * indicators, a gift icon that the user drags down to unlock, and an ad area shown while charging.
 * getView inflates the layout, creates the ad view and registers the battery and power receivers.
 * show then resets the gift, attaches the touch listeners and fills in the time, Wi-Fi and ad
 * state, so getView must run first or the view fields and adManager are null. Charging changes are
 * applied through onCharging, onUnplugged and updateElectric, which use switchAdView either to
 * move the large clock aside and load the ad into adContainer, or to move it back. The one shared
 * instance keeps whatever views the last getView call inflated, and every later call acts on
 * those.
 */
package com.obnelio.studio.locker.modules.theme.clear;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.bean.BatteryBean;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;
import com.obnelio.studio.locker.receiver.ElectricChangeReceiver;
import com.obnelio.studio.locker.receiver.PowerConnectReceiver;
import com.obnelio.studio.locker.view.AdManager;
import com.obnelio.studio.locker.view.MainYRelativeLayout;

import java.util.Date;
import java.util.Locale;

public class GiftMainView {
    /**
     * Created when the class loads, so getInstance returns this object and its locked branch
     * creates one only if the field is null.
     */
    private static GiftMainView instance = new GiftMainView();
    private static Object lock = new Object();
    private RelativeLayout rootView;
    private MainYRelativeLayout containLayout;
    private ImageView electricIcon, wifiIcon;
    private TextView electricPercent;
    private TextView timeView, secondView, weekView, monthView, dayView;
    private FrameLayout adContainer, blackMask;
    private AdManager adManager;
    private View adView;
    /**
     * Registered on the application context rather than on the inflated view, so they stay
     * registered across the rebuilt views.
     */
    private BroadcastReceiver electricReceiver, powerReceiver;
    /**
     * Set by onCharging and cleared by onUnplugged; updateElectric checks it last so the charging
     * icon wins even when a broadcast's status is not charging.
     */
    private boolean charging;

    private GiftMainView() {
    }

    public static GiftMainView getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GiftMainView();
                }
            }
        }
        return instance;
    }

    /**
     * Each call inflates a fresh layout, replaces every view field, and creates a new AdManager
     * and ad view, while the receivers are registered only on the first call.
     */
    public View getView() {
        initViews();
        registerReceivers();
        return rootView;
    }

    private void initViews() {
        rootView = (RelativeLayout) View.inflate(AppContext.getContext(), R.layout.window_christmas_gift_main, null);

        DeviceUtils.applyBoldFont(rootView);
        containLayout = (MainYRelativeLayout) rootView.findViewById(R.id.rlContain);
        electricIcon = (ImageView) rootView.findViewById(R.id.ivElectric);
        wifiIcon = (ImageView) rootView.findViewById(R.id.ivWifi);

        electricPercent = (TextView) rootView.findViewById(R.id.tvElecPercent);
        timeView = (TextView) rootView.findViewById(R.id.tvTime);
        secondView = (TextView) rootView.findViewById(R.id.tvTimeSecond);
        weekView = (TextView) rootView.findViewById(R.id.tvWeek);
        monthView = (TextView) rootView.findViewById(R.id.tvMonth);
        dayView = (TextView) rootView.findViewById(R.id.tvDay);

        adContainer = (FrameLayout) rootView.findViewById(R.id.flMainAdContain);
        blackMask = (FrameLayout) rootView.findViewById(R.id.flBlack);

        // A large and a compact clock group show the same time; checkAdState and switchAdView
        // decide which one is visible.
        timeLayout = (RelativeLayout) rootView.findViewById(R.id.rlTime);
        timeSmallLayout = (RelativeLayout) rootView.findViewById(R.id.rlTimeSmall);
        timeSmall = (TextView) rootView.findViewById(R.id.tvTimeSmall);
        secondSmall = (TextView) rootView.findViewById(R.id.tvTimeSecondSmall);
        weekSmall = (TextView) rootView.findViewById(R.id.tvWeekSmall);
        monthSmall = (TextView) rootView.findViewById(R.id.tvMonthSmall);
        daySmall = (TextView) rootView.findViewById(R.id.tvDaySmall);
        giftIcon = (ImageView) rootView.findViewById(R.id.ivGift);
        downArrow = (ImageView) rootView.findViewById(R.id.ivDown);
    }

    /**
     * checkAdState uses adManager and adView, which registerReceivers sets up during getView.
     */
    public void show() {
        resetGift();
        bindListeners();
        updateTime();
        updateWifi();
        checkAdState();
    }

    private void bindListeners() {
        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes 1 → 1.5 → 1 over 300 ms, so the icon pulses and ends at its normal size.
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.5f, 1f);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        giftIcon.setScaleX((Float) animator.getAnimatedValue());
                        giftIcon.setScaleY((Float) animator.getAnimatedValue());
                    }
                });
                animator.start();
            }
        });

        // startY lives in the listener so it carries from ACTION_DOWN to the later MOVE events of
        // the same gesture. Returning true consumes every event, including the down, which is what
        // keeps MOVE and UP coming to this listener.
        containLayout.setOnTouchListener(new View.OnTouchListener() {
            float startY, currentY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen Y is used so the distance does not depend on where this view
                        // sits or moves.
                        startY = event.getRawY();
                        downArrow.setVisibility(View.GONE);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        currentY = event.getRawY();
                        float distanceY = currentY - startY;
                        // Upward drags clamp to 0, so moving up returns the gift to its rest pose
                        // instead of turning it the other way.
                        distanceY = distanceY < 0 ? 0 : distanceY;
                        onDrag(distanceY);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Releasing before the unlock threshold snaps the icon back and shows the
                        // arrow that ACTION_DOWN hid.
                        resetGift();

                        break;
                }
                return true;
            }
        });
    }

    /**
     * Public so the root pager can call it when the user returns to this page; the null check
     * covers calls made before getView has inflated the views.
     */
    public void resetGift() {
        if (giftIcon == null || downArrow == null) {
            return;
        }
        giftIcon.setRotation(0);
        giftIcon.setScaleX(1);
        giftIcon.setScaleY(1);
        downArrow.setVisibility(View.VISIBLE);
    }

    /**
     * The pivot is bottom-centre, so the icon swings around its base. Example: distanceY 100 gives
     * proportion 0.5, so a 90° turn and scale 1.25; at exactly 200 the else branch still runs,
     * giving 180° and scale 1.5.
     */
    private void onDrag(float distanceY) {

        giftIcon.setPivotX(giftIcon.getWidth() / 2);
        giftIcon.setPivotY(giftIcon.getHeight());

        if (distanceY > unLockDistance) {
            // The listener is removed before unlocking so later MOVE events of the same drag
            // cannot trigger the unlock again.
            containLayout.setOnTouchListener(null);
            ThemeLockWindow.getInstance().handleUnlock();
        } else {
            float proportion = distanceY / unLockDistance;
            Logger.log("qgl proportion", "distanceY=" + distanceY + "  unLockDistance=200 proportion=" + proportion);
            giftIcon.setRotation(180 * proportion);
            giftIcon.setScaleX(1 + proportion * 0.5f);
            giftIcon.setScaleY(1 + proportion * 0.5f);
        }
    }

    public void registerReceivers() {
        adManager = AdManager.newInstance();
        // A new ad manager and ad view are made on every getView call, even when the receivers
        // below are already registered.
        adView = adManager.createView(100, 70);

        // once, like the power receiver: the view is built again each time the lock shows
        if (electricReceiver == null) {
            electricReceiver = new ElectricChangeReceiver();
            IntentFilter electricWifiIntentFilter = new IntentFilter();
            electricWifiIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            AppContext.getContext().registerReceiver(electricReceiver , electricWifiIntentFilter);
        }

        if (powerReceiver == null) {
            powerReceiver = new PowerConnectReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            AppContext.getContext().registerReceiver(powerReceiver, intentFilter);
        }
    }

    /**
     * The ad shows only while charging and when both first-run flags are false;
     * "firstNotification" defaults to true when unset, so a fresh install keeps the large clock.
     * The charging branch calls switchAdView without animation, so it jumps straight to the
     * compact clock and loads the ad.
     */
    public void checkAdState() {
        boolean firstNotification = Prefs.getBoolean(AppContext.getContext(), "firstNotification", true);
        boolean firstSetUpApp = LockSettings.getInstance().isFirstSetUpApp();
        if (DeviceUtils.isCharging() && !firstSetUpApp && !firstNotification) {
            Logger.log("qglmainad", " 在充电 显示广告");
            electricIcon.setImageResource(R.drawable.electric_ico_charging);
            adContainer.removeAllViews();
            adManager.setAdVisible(false);
            Logger.log("qglv", "getView 加载");
            switchAdView(true, false);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            timeSmallLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The container is emptied right away, and switchAdView adds the ad view only when its 300 ms
     * move ends, so the ad appears after the clock has moved aside.
     */
    public void onCharging() {
        charging = true;
        switchAdView(true, true);
        electricPercent.setVisibility(View.VISIBLE);
        electricIcon.setImageResource(R.drawable.electric_ico_charging);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adManager.setAdVisible(false);
    }

    /**
     * Reverses onCharging: the percentage and ad area are hidden at once while the large clock
     * animates back to its centred place.
     */
    public void onUnplugged() {
        charging = false;
        electricPercent.setVisibility(View.GONE);
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        switchAdView(false, true);
        adManager.hideViews();
    }


    private TextView timeSmall, secondSmall, weekSmall, monthSmall, daySmall;
    private RelativeLayout timeLayout, timeSmallLayout;
    /**
     * Measured in pixels of raw screen Y, the same units onDrag receives.
     */
    private static final float unLockDistance = 200;
    private ImageView downArrow;
    private ImageView giftIcon;

    /**
     * Only the large views are null-checked; the compact ones are set in the same initViews call,
     * so they are filled together.
     */
    public void updateTime() {
        if (timeView == null || secondView == null || weekView == null || monthView == null || dayView == null) {
            return;
        }

        // %tb gives the short English month, %te the day without a leading zero, %ta the short
        // weekday, and %tH and %tM the zero-padded 24-hour hour and minute. Example: 9:05 on 3
        // December gives "09", "05", "Dec" and " 3". The minute goes into secondView.
        Date date = new Date();
        String monthFormat = String.format(Locale.ENGLISH, "%tb", date);
        String dayFormat = String.format(Locale.ENGLISH, "%te", date);
        String weekFormat = String.format(Locale.ENGLISH, "%ta", date);

        String hourFormat = String.format(Locale.ENGLISH, "%tH", date);
        String minuteFormat = String.format(Locale.ENGLISH, "%tM", date);

        timeView.setText(hourFormat);
        secondView.setText(minuteFormat);
        weekView.setText(weekFormat);
        monthView.setText(monthFormat);
        dayView.setText(" " + dayFormat);

        timeSmall.setText(hourFormat);
        secondSmall.setText(minuteFormat);
        weekSmall.setText(weekFormat);
        monthSmall.setText(monthFormat);
        daySmall.setText(" " + dayFormat);
    }

    public void updateWifi() {

        if (wifiIcon == null)
            return;

        WifiManager wifiManager = (WifiManager)AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();

        // A non-null BSSID is taken to mean Wi-Fi is connected.
        if (wifiinfo.getBSSID() != null) {

            // With 100 levels the result runs from 0 to 99 and is then bucketed: for example,
            // level 40 is above 33 and at most 66, so it shows wifi_ico_66.
            int level = WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 100);
            wifiIcon.setVisibility(View.VISIBLE);
            Logger.log("qgl", "wifi的强度为" + level);
            if (level <= 5) {
                wifiIcon.setImageResource(R.drawable.wifi_ico_0);
            } else if (level <= 33) {
                wifiIcon.setImageResource(R.drawable.wifi_ico_33);
            } else if (level <= 66) {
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
     * The icon is chosen by percent band: 60 is above 50 and at most 75, so it shows
     * electric_ico_75, and a value above 100 leaves the icon unchanged. A charging status then
     * overrides it, and the charging field overrides it once more.
     */
    public void updateElectric(int percent, int status) {
        Logger.log("qgl", "initElectricData 充电广播来了");

        if (electricPercent != null) {
            electricPercent.setText(percent + "%");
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

            // status 2: battery is charging
            if (status == 2 && electricIcon != null) {
                Logger.log("qgl", "充电中。。。");
                electricIcon.setImageResource(R.drawable.electric_ico_charging);
                // The demo values are refreshed only while charging and once BatteryBean holds a
                // percentage above 0.
                if (adManager != null && BatteryBean.batteryPercent > 0) {
                    adManager.refreshDemoValues(false);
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
     * The black mask is toggled here and in CleanWindow together so both pages match. Without
     * animation it jumps to the compact clock and loads the ad at once. With animation the large
     * clock stays visible and three parallel 300 ms animators move and scale it.
     */
    private void switchAdView(final boolean visible, boolean ani) {
        if (visible) {
            blackMask.setVisibility(View.VISIBLE);
            CleanWindow.getInstance().setBlackMaskVisible(true);
        } else {
            blackMask.setVisibility(View.GONE);
            CleanWindow.getInstance().setBlackMaskVisible(false);
        }

        if (!ani) {
            timeLayout.setVisibility(View.INVISIBLE);
            timeSmallLayout.setVisibility(View.VISIBLE);
            // Emptying the container first detaches adView if it is already there, since addView
            // throws when the child still has a parent.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            adManager.deactivate();
            adManager.refreshDemoValues(true);
            adManager.loadAd(adContainer);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            timeSmallLayout.setVisibility(View.GONE);

            ValueAnimator animatorX, animatorY, scaleAni;
            if (visible) {
                // Moving aside, X runs from half the screen width minus 100 dp down to 30 dp; for
                // example, 1080 px at density 3 goes from 240 to 90 px. Y runs from 60 dp to 30 dp
                // and scale from 1 to 0.6.
                animatorX = ValueAnimator.ofFloat(DeviceUtils.getScreenWidth() / 2 - DeviceUtils.dpToPxFloat(100), DeviceUtils.dpToPxFloat(30));
                animatorY = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(60), DeviceUtils.dpToPxFloat(30));
                scaleAni = ValueAnimator.ofFloat(1f, 0.6f);
            } else {
                animatorX = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(30), DeviceUtils.getScreenWidth() / 2 - DeviceUtils.dpToPxFloat(100));
                animatorY = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(30), DeviceUtils.dpToPxFloat(60));
                scaleAni = ValueAnimator.ofFloat(0.6f, 1f);
            }
            animatorX.setDuration(300);
            animatorY.setDuration(300);
            scaleAni.setDuration(300);
            animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    timeLayout.setX((Float) animator.getAnimatedValue());
                }
            });
            animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    timeLayout.setY((Float) animator.getAnimatedValue());
                }
            });

            // With the pivot at the top-left, scaling shrinks the clock toward the X and Y being
            // animated rather than around its centre.
            timeLayout.setPivotX(0);
            timeLayout.setPivotY(0);
            scaleAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    timeLayout.setScaleX((Float) animator.getAnimatedValue());
                    timeLayout.setScaleY((Float) animator.getAnimatedValue());
                }
            });
            // All three animators share one duration, so when scaling ends the clock is in place;
            // only the show direction then attaches and loads the ad.
            scaleAni.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (visible) {
                        Logger.log("qgllgq", "动画执行完了 开始显示广告view");
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        adManager.deactivate();
                        adManager.refreshDemoValues(true);
                        adManager.loadAd(adContainer);
                    }
                }
            });

            animatorX.start();
            animatorY.start();
            scaleAni.start();
        }
    }
}
