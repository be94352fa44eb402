/*
 * Builds and runs a Christmas-tree lock screen on a single shared instance. createView inflates
 * the layout, binds every child view, registers battery and power receivers and creates the
 * AdManager. refresh then sets up the swipe gesture, background, clock, network icon, twinkling
 * points and charging layout. The twinkling points rebuild themselves every two seconds through
 * the handler, and each upward drag movement drops a falling star until a long enough drag
 * unlocks. Charging swaps the large clock for a small clock plus an ad, and startCharging and
 * stopCharging animate that swap. createView must run before refresh and the charging methods,
 * which use views and the ad manager set up there without null checks.
 */
package com.obnelio.studio.locker.modules.theme.christmas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.bean.BatteryBean;
import com.obnelio.studio.locker.logic.BitmapCache;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.logic.ThemeResourceLoader;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;
import com.obnelio.studio.locker.receiver.ElectricChangeReceiver;
import com.obnelio.studio.locker.receiver.PowerConnectReceiver;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.view.AdManager;
import com.obnelio.studio.locker.view.CustomImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ChristmasTreeScreen {
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver powerReceiver;

    // 全局变量，表示是否在充电
    private boolean charging;
    /**
     * Created eagerly when the class loads, and only getInstance assigns it afterwards, so the
     * synchronized branch there runs only if this field is null.
     */
    private static ChristmasTreeScreen instance = new ChristmasTreeScreen();
    private static Object instanceLock = new Object();

    /**
     * Private so that getInstance is the only way to get an instance, and every caller shares the
     * same view fields.
     */
    private ChristmasTreeScreen() {}

    public static ChristmasTreeScreen getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ChristmasTreeScreen();
                }
            }
        }
        return instance;
    }

    private RelativeLayout rootView;

    private ImageView arrowView;

    private CustomImageView backgroundView;

    private ImageView electricIcon;

    private ImageView wifiIcon;

    private TextView hourText;

    private TextView minuteText;

    private TextView weekText;

    private TextView monthText;

    private TextView dayText;

    private RelativeLayout timeLayout;
    private RelativeLayout smallTimeLayout;

    private TextView smallHourText;

    private TextView smallMinuteText;

    private TextView smallWeekText;

    private TextView smallMonthText;

    private TextView smallDayText;

    private RelativeLayout pointContainer;

    private RelativeLayout starContainer;
    private FrameLayout adContainer;

    /**
     * initViews must come first because it creates the rootView returned here. registerReceivers
     * creates electricManager and electricView, which the charging methods need. Each call
     * inflates a fresh layout and rebinds every view field.
     */
    public View createView() {
        initViews();
        registerReceivers();
        return rootView;
    }

    /**
     * The clock and charging updates need the views bound by createView. updateChargingState runs
     * last so that, while charging, the small clock replaces the large one left visible by earlier
     * steps.
     */
    public void refresh() {
        setSwipeListener();
        loadBackground();
        updateTime();
        updateWifiIcon();
        addStarPoints();
        updateChargingState();
    }

    /**
     * Uses the non-animated path of setChargingMode, so the ad view goes in immediately. When not
     * charging, or when charging ads are turned off, it just restores the large clock. The
     * charging field is not changed here.
     */
    public void updateChargingState() {
        if (DeviceUtils.isCharging()
                && !LockSettings.getInstance().isChargingAdDisabled()) {
            Logger.log("dbgmainad"," 在充电 显示广告");
            electricIcon.setImageResource(R.drawable.electric_ico_charging);
            adContainer.removeAllViews();
            electricManager.refreshDemoValues(false);
            setChargingMode(true, false);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            smallTimeLayout.setVisibility(View.GONE);
        }

    }

    private void registerReceivers() {

        batteryReceiver = new ElectricChangeReceiver();

        // 2.注册广播接受者
        IntentFilter intentFilter = new IntentFilter();
        // 表示监听电量的改变
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state right after it is registered.
        AppContext.getContext().registerReceiver(batteryReceiver, intentFilter);
        // The null guard means the power receiver is created and registered only once, however
        // many times createView runs. The battery receiver, by contrast, is replaced and
        // registered again on every call.
        if(powerReceiver == null){
            powerReceiver = new PowerConnectReceiver();
            // 2.创建广播意图过滤器
            IntentFilter intentFilter1 = new IntentFilter();
            // 3.添加要监听的广播
            intentFilter1.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            intentFilter1.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            // 4.注册广播
            AppContext.getContext().registerReceiver(powerReceiver, intentFilter1);
        }
        // setChargingMode, startCharging, stopCharging and updateChargingState use this manager
        // and the view created from it without null checks. They therefore depend on createView
        // having run.
        electricManager = AdManager.newInstance();
        //加载电量广告
        electricView = electricManager.createView(70,70);
    }

    private FrameLayout blackLayer;
    private TextView electricPercentText;

    private View electricView;
    private AdManager electricManager;
    /**
     * The layout is inflated with no parent, and the caller attaches the returned rootView.
     */
    private void initViews() {
        rootView = (RelativeLayout) View.inflate(AppContext.getContext(),
                R.layout.window_christmas_tree_main, null);
        DeviceUtils.clearView(rootView);
        arrowView = (ImageView) rootView.findViewById(R.id.ivArrow);

        backgroundView = (CustomImageView) rootView.findViewById(R.id.ivBg);
        electricIcon = (ImageView)rootView.findViewById(R.id.ivElectric);
        wifiIcon = (ImageView)rootView.findViewById(R.id.ivWifi);

        // Both the large and the small clock are bound here. updateTime fills both sets, so
        // switching between them shows the current time without another update.
        hourText = rootView.findViewById(R.id.tvTime);
        minuteText = rootView.findViewById(R.id.tvTimeSecond);
        weekText = rootView.findViewById(R.id.tvWeek);
        monthText = rootView.findViewById(R.id.tvMonth);
        dayText = rootView.findViewById(R.id.tvDay);
        timeLayout = rootView.findViewById(R.id.rlTime);

        smallTimeLayout = rootView.findViewById(R.id.rlTimeSmall);

        smallHourText = rootView.findViewById(R.id.tvTimeSmall);
        smallMinuteText = rootView.findViewById(R.id.tvTimeSecondSmall);
        smallWeekText = rootView.findViewById(R.id.tvWeekSmall);
        smallMonthText = rootView.findViewById(R.id.tvMonthSmall);
        smallDayText = rootView.findViewById(R.id.tvDaySmall);

        pointContainer = rootView.findViewById(R.id.rlPointContain);
        starContainer = rootView.findViewById(R.id.rlStarContain);

        adContainer = rootView.findViewById(R.id.flMainAdContain);

        electricPercentText = rootView.findViewById(R.id.tvElecPercent);
        blackLayer = rootView.findViewById(R.id.flBlack);
    }

    /**
     * Holds four images, matching the nextInt(4) index in addStarPoints, which picks from 0 to 3.
     */
    private static int[] treePointImages = {
            R.drawable.tree_point_01,
            R.drawable.tree_point_02,
            R.drawable.tree_point_03,
            R.drawable.tree_point_04
    };
    /**
     * Clears the old points and places a random number of new ones, each fading in and out over
     * 2000 ms. It then posts a message that calls it again after the same 2000 ms, so each batch
     * has faded out by the time it is cleared.
     */
    private void addStarPoints() {
        Logger.log("dbgisShowPwd"," addPoint 执行了  isShowPwd="+ ThemeLockWindow.getInstance().isShowPwd);
        pointContainer.removeAllViews();
        if (random == null) {
            random = new Random();
        }
        int width = DeviceUtils.getScreenWidth();
        int height = DeviceUtils.getScreenHeight();
        final int itemWidth = DeviceUtils.dpToPxInt(50);
        final int itemHeight = DeviceUtils.dpToPxInt(50);

        // pointCount is 3 plus a value from 0 to 3, so 3 to 6 points are shown. For example, rd =
        // 2 gives 5.
        int pointCount = 3;
        int rd = random.nextInt(4);
        pointCount += rd;
        Logger.log("dbgisShowPwd"," count="+ pointCount);

        for (int i = 0; i < pointCount; i++) {

            int pointIndex = random.nextInt(4);

            final ImageView point = new ImageView(AppContext.getContext());
            point.setImageResource(treePointImages[pointIndex]);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pointContainer.addView(point,params);
            // x is drawn from [0, width - 50dp), which keeps a 50dp-wide point inside the screen.
            // The screen must be wider than itemWidth, or nextInt throws IllegalArgumentException.
            point.setX(random.nextInt(width - itemWidth));
            // y is drawn from [itemHeight, height - itemHeight). For example, with height 1920 px
            // and itemHeight 150 px this is nextInt(1620) + 150, giving 150 to 1769. That leaves a
            // 50dp margin at the top and bottom.
            point.setY(random.nextInt(height - itemHeight * 2) + itemHeight);

            ValueAnimator animator = ValueAnimator.ofFloat(0, 1, 0);
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    point.setAlpha((Float)animation.getAnimatedValue());
                }
            });
            animator.start();
        }
        // 2s后再次添加
        Logger.log("dbgisShowPwd"," handler判断上面  isShowPwd="+ ThemeLockWindow.getInstance().isShowPwd);
        // The next batch is scheduled only while isShowPwd is false, so the loop stops once the
        // password view is up. A later refresh call starts it again.
        if(!ThemeLockWindow.getInstance().isShowPwd){
            //只有当密码锁关闭时,这个handler才会被使用
            Logger.log("dbgisShowPwd"," handler上面  isShowPwd="+ ThemeLockWindow.getInstance().isShowPwd);
            handler.sendEmptyMessageDelayed(0, 2000l);
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton. Any
     * message it receives rebuilds the points. addFallingStar also uses it to remove finished
     * stars after a delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.log("dbgisShowPwd"," handler里面isShowPwd="+ ThemeLockWindow.getInstance().isShowPwd);
            addStarPoints();
        }
    };


    // 划下产生的掉落星星图片
    private int[] starImages = {
            R.drawable.tree_star_fall1,
            R.drawable.tree_star_fall2,
            R.drawable.tree_star_fall3,
            R.drawable.tree_star_fall4,
            R.drawable.tree_star_fall5,
    };

    private ArrayList<ImageView> starViews;
    /**
     * Shared by addStarPoints and addFallingStar. Whichever runs first creates it lazily.
     */
    private Random random;

    /**
     * Drops one star from near the top centre of starContainer. Y speeds up toward a random end
     * point in the lower half, while X moves at a steady rate to the left or right over the same
     * 500–999 ms. The star is hidden when it lands and removed 100 ms later.
     */
    private void addFallingStar() {
        if (starViews == null) {
            starViews = new ArrayList<>();
        }
        if (random == null) {
            random = new Random();
        }
        int direction = random.nextInt(2);

        // Centres the star horizontally on the assumption that it is 36dp wide. 36 / 2 is integer
        // division, which gives 18dp.
        float startX = DeviceUtils.getScreenWidth() / 2 - DeviceUtils.dpToPxFloat(36 / 2);
        // endY falls in [h/2, h). For example, a height of 1600 gives nextInt(800) + 800, from 800
        // to 1599. The container must already be laid out with a height of at least 2, or
        // nextInt(0) throws.
        final float endY = random.nextInt(starContainer.getHeight() / 2) + starContainer.getHeight() / 2;
        int duration = random.nextInt(500) + 500;

        // 树星
        final ImageView star = new ImageView(AppContext.getContext());
        int index = random.nextInt(5);
        star.setImageResource(starImages[index]);
        starContainer.addView(star);
        starViews.add(star);

        star.setX(startX);


        final ValueAnimator xAnimator;
        final ValueAnimator yAnimator = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(10), endY);
        yAnimator.setDuration(duration);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                star.setY((float) animation.getAnimatedValue());
            }
        });
        yAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The star is hidden at once, and the view is removed on the handler 100 ms later
                // instead of inside the animator callback.
                star.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starContainer.removeView(star);
                    }
                }, 100);
            }
        });

        // Stars landing above three quarters of the container height fly to the right edge; lower
        // ones stop somewhere in the right half. For example, with height 1600 the threshold is
        // 1200. An endY of 1000 targets the screen width, and an endY of 1300 targets a value from
        // w/2 to w - 1.
        if (direction != 0)  {
            // left to right
            xAnimator = ValueAnimator.ofFloat(startX, endY < starContainer.getHeight() * 3 / 4f ? DeviceUtils.getScreenWidth() : random.nextInt(DeviceUtils.getScreenWidth() / 2) + DeviceUtils.getScreenWidth() / 2);
            xAnimator.setDuration(duration);
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star.setX((float) animation.getAnimatedValue());
                }
            });
        } else {
            // right to left
            xAnimator = ValueAnimator.ofFloat(startX, endY < starContainer.getHeight() * 3 / 4f ? 0 : random.nextInt(200));
            xAnimator.setDuration(duration);
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star.setX((float) animation.getAnimatedValue());
                }
            });
        }

        // Linear X combined with accelerating Y, both with the same duration, bends the path into
        // a falling arc.
        xAnimator.setInterpolator(new LinearInterpolator());
        xAnimator.start();

        yAnimator.setInterpolator(new AccelerateInterpolator());
        yAnimator.start();
    }

    /**
     * Tries three sources in turn: the bitmap in BitmapCache, then the theme's own Christmas tree
     * background (which is then stored in the cache), then the lock wallpaper from LockSettings.
     */
    private void loadBackground() {
        Bitmap cached = BitmapCache.getInstance().getBitmap(10005 + "");
        Bitmap bg = null;
        if (cached != null) {
            backgroundView.setImageBitmap(cached);
        } else {
            bg = ThemeResourceLoader.getInstance().loadChristmasTreeBackground();
            if (bg != null) {
                backgroundView.setImageBitmap(bg);
                BitmapCache.getInstance().putBitmap(10005 + "" + 10005, bg);
            } else {
                bg = LockSettings.getInstance().getWallpaperBitmap();
                backgroundView.setImageBitmap(bg);
            }
        }
    }

    /**
     * blackLayer always follows show. Without animation, the small clock and the ad are shown
     * whatever show is; the shown code uses this path only with show true.
     */
    private void setChargingMode(final boolean show, boolean animate) {
        if (show) {
            blackLayer.setVisibility(View.VISIBLE);
        } else {
            blackLayer.setVisibility(View.GONE);
        }
        if (!animate) {
            timeLayout.setVisibility(View.INVISIBLE);
            smallTimeLayout.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            adContainer.addView(electricView);
            electricManager.refreshDemoValues(true);
            electricManager.loadAd(adContainer);
        } else {
            // The animated path keeps the large clock. When showing, it slides timeLayout from
            // 40dp to 20dp and scales it from 1 to 0.8 in 300 ms; when hiding, it does the
            // reverse.
            timeLayout.setVisibility(View.VISIBLE);
            smallTimeLayout.setVisibility(View.GONE);
            final ValueAnimator animator1;
            final ValueAnimator animator2;
            if (show) {
                animator1 = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(40), DeviceUtils.dpToPxFloat(20));
                animator2 = ValueAnimator.ofFloat(1, 0.8f);
            } else {
                animator1 = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(20), DeviceUtils.dpToPxFloat(40));
                animator2 = ValueAnimator.ofFloat(0.8f, 1);
            }
            animator1.setDuration(300);
            animator2.setDuration(300);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    timeLayout.setY((float) animation.getAnimatedValue());
                }
            });
            // Putting the pivot at the top-left makes the scale shrink toward that corner. The
            // left edge stays put while the Y animation moves the clock.
            timeLayout.setPivotX(0);
            timeLayout.setPivotY(0);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    timeLayout.setScaleX((float) animation.getAnimatedValue());
                    timeLayout.setScaleY((float) animation.getAnimatedValue());
                }
            });
            // The ad is added only when the scale animation ends, and only when showing. It
            // therefore never appears while the clock is still moving.
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (show) {
                        //充电的时候添加view
                        adContainer.removeAllViews();
                        adContainer.addView(electricView);
                        electricManager.refreshDemoValues(true);
                        electricManager.loadAd(adContainer);
                    }
                }
            });
            animator1.start();
            animator2.start();
        }
    }

    /**
     * Records the raw Y on ACTION_DOWN. Every ACTION_MOVE drops a falling star, and an upward drag
     * of more than 200 px unlocks. For example, a press at 1500 followed by a move to 1290 gives
     * an offset of 210, which unlocks. A downward drag makes the offset negative and never
     * unlocks.
     */
    private void setSwipeListener() {
        rootView.setOnTouchListener(new View.OnTouchListener() {

            private float downY;
            private float moveY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveY = event.getRawY();

                        float offsetY = downY - moveY;

                        addFallingStar();
                        if (offsetY > 200) {
                            // The listener is removed before unlocking, so the remaining MOVE
                            // events of the same gesture cannot call handleUnlock again.
                            rootView.setOnTouchListener(null);
                            ThemeLockWindow.getInstance().handleUnlock();
                        }
                        break;
                    default:
                        break;
                }
                // If ACTION_DOWN returned false, the view would get no MOVE events for the
                // gesture, and the swipe could never be measured.
                return true; // 这里要进行 onTouch 拦截
            }
        });
    }

    /**
     * Writes the percentage and picks an icon by range. For example, level 40 shows the 50 icon
     * and level 80 the 100 icon; a level above 100 leaves the icon unchanged. status 2 switches to
     * the charging icon and, when BatteryBean.batteryPercent is positive, deactivates the ad
     * manager. The null checks let this run before the views exist.
     */
    public void updateBattery(int level, int status){
        if(electricPercentText != null){
            electricPercentText.setText(level +"%");
        }
        if(electricIcon != null){
            if(level <= 25){
                electricIcon.setImageResource(R.drawable.electric_ico_25);
            }else if(level <= 50){
                electricIcon.setImageResource(R.drawable.electric_ico_50);
            }else if(level <=75){
                electricIcon.setImageResource(R.drawable.electric_ico_75);
            }else if(level <=100){
                electricIcon.setImageResource(R.drawable.electric_ico_100);
            }
            if(status == 2 && electricIcon != null){
                Logger.log("dbg","充电中。。。");
                electricIcon.setImageResource(R.drawable.electric_ico_charging);
                if(electricManager != null){
                    if(BatteryBean.batteryPercent >0){
                        electricManager.deactivate();
                    }
                }
            }else {
                Logger.log("dbg","没充电。。。");
            }

            // The charging flag set by startCharging keeps the charging icon even when status is
            // not 2.
            if(charging){
                electricIcon.setImageResource(R.drawable.electric_ico_charging);
            }
        }
    }

    /**
     * Only the animated setChargingMode path is used here. The removeAllViews below runs at once,
     * before the 300 ms animation ends, so it clears old content. The ad added by the end listener
     * is then not removed.
     */
    public void startCharging(){
        charging = true;
        setChargingMode(true, true);
        electricPercentText.setVisibility(View.VISIBLE);
        electricIcon.setImageResource(R.drawable.electric_ico_charging);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        electricManager.refreshDemoValues(false);


    }

    /**
     * Clears the flag, hides the percentage and the ad container, and animates the large clock
     * back to its resting position and size.
     */
    public void stopCharging(){
        charging = false;
        electricPercentText.setVisibility(View.GONE);
        if(adContainer != null){
            adContainer.setVisibility(View.GONE);
        }
        //充电结束关闭充电广告
        setChargingMode(false, true);
        electricManager.hideViews();

    }

    /**
     * A non-null BSSID is treated as a Wi-Fi connection. calculateSignalLevel with 100 levels
     * returns 0 to 99. Without Wi-Fi, a mobile network shows the data icon; otherwise the icon is
     * hidden.
     */
    public void updateWifiIcon(){
        if(wifiIcon == null){
            Logger.log("dbg","ivWifi 控件为null");
            return;
        }
        WifiManager wifiManager = (WifiManager)AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo.getBSSID() != null){
            int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);  // Method deprecated
            wifiIcon.setVisibility(View.VISIBLE);
            Logger.log("dbg","wifi的强度为"+strength);
            // Maps the 0–99 level to four icons. For example, 4 gives the 0 icon, 50 gives the 66
            // icon, and 70 gives the 100 icon.
            if(strength <= 5){
                wifiIcon.setImageResource(R.drawable.wifi_ico_0);
            }else if(strength <=33){
                wifiIcon.setImageResource(R.drawable.wifi_ico_33);
            }else if(strength<=66){
                wifiIcon.setImageResource(R.drawable.wifi_ico_66);
            }else {
                wifiIcon.setImageResource(R.drawable.wifi_ico_100);
            }
        }
        else{
            if(DeviceUtils.isMobileNetwork()){
                Logger.log("dbg","ivWifi 移动网络");
                wifiIcon.setVisibility(View.VISIBLE);
                wifiIcon.setImageResource(R.drawable.flow_ico);
            }else {
                Logger.log("dbg","把wifi图标设置消失");
                wifiIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Every field is formatted from one Date, so the parts cannot straddle a minute change. With
     * Locale.ENGLISH, %tb and %ta give English abbreviated month and weekday names. %tH and %tM
     * give two-digit 24-hour hours and minutes, so 9:05 shows as "09" and "05". %te gives the day
     * without a leading zero.
     */
    public void updateTime(){
        if(hourText == null || minuteText == null || weekText == null || monthText == null || dayText == null)
            return;
        Date date = new Date();
        String month = String.format(Locale.ENGLISH, "%tb", date);
        String day = String.format(Locale.ENGLISH, "%te", date);
        String week = String.format(Locale.ENGLISH, "%ta", date);
        String hour = String.format(Locale.ENGLISH, "%tH", date);
        String minute = String.format(Locale.ENGLISH, "%tM", date);
        hourText.setText(hour);
        minuteText.setText(minute);
        weekText.setText(week);
        monthText.setText(month);
        // The leading space separates the day from the month. Day 7 is shown as " 7".
        dayText.setText(" "+day);

        smallHourText.setText(hour);
        smallMinuteText.setText(minute);
        smallWeekText.setText(week);
        smallMonthText.setText(month);
        smallDayText.setText(" "+day);
    }
}
