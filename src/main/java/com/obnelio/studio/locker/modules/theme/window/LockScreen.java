/*
 * Builds the lock screen window as one shared instance. createView inflates the layout, fills a
 * pager with the ClearPage, MainPage and WeatherWindow views at positions 0, 1 and 2, registers a
 * connectivity receiver and returns the root view. show later returns the pager to the middle page
 * and refreshes two stacked images, a wallpaper and a blurred copy. The blurred view is shown or
 * hidden as the pager moves, driven by the currentPage field, which both the page listener and
 * scrollToPage update. createView must run before show, since show uses the pager and image views
 * it assigns.
 */
package com.obnelio.studio.locker.modules.theme.window;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.BitmapCache;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.receiver.WeatherReceiver;
import com.obnelio.studio.locker.view.CustomImageView;
import com.obnelio.studio.locker.view.ScrollerLayout;

public class LockScreen {
    /**
     * Theme index read in updateBackground and used as the prefix of both bitmap cache keys.
     */
    private int bgId;
    /**
     * Created when the class loads, so the locked re-check in getInstance only builds a new
     * instance if this is null.
     */
    private static LockScreen instance = new LockScreen();
    private static Object lock = new Object();

    private LockScreen() {
    }

    public static LockScreen getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LockScreen();
                }
            }
        }
        return instance;
    }

    private BroadcastReceiver weatherReceiver;
    private ScrollerLayout pager;
    private View rootView;
    private CustomImageView bgImage;
    private CustomImageView blurImage;

    /**
     * initViews must run first: it assigns rootView, which applyBoldFont and the return value use.
     */
    public View createView() {
        initViews();
        registerWeatherReceiver();
        DeviceUtils.applyBoldFont(rootView);
        return rootView;
    }

    private void initViews() {
        initPager();
    }

    /**
     * First shows the stored wallpaper and blur bitmaps, then replaces both only when the daily
     * wallpaper is active and today differs from the stored click day.
     */
    private void updateBackground() {
        bgImage.setImageBitmap(LockSettings.getInstance().getWallpaperBitmap());
        blurImage.setImageBitmap(LockSettings.getInstance().getBlurBitmap());

        boolean useActivate = LockSettings.getInstance().isUseActivateDaliyWallpaper();
        String clickDay = LockSettings.getInstance().getCurrentClickWallpaperDay();

        // Example: with the daily wallpaper on and a stored click day other than today, both
        // images are replaced; if the click day equals today, the stored bitmaps set above stay.
        if (useActivate && !DeviceUtils.getTodayDate().equals(clickDay)) {
            bgId = LockSettings.getInstance().getUsingThemeIndex();
            // the daily background changes with the day of the week: so do its cache keys
            String day = "_" + DeviceUtils.getDayOfWeek();
            // Concatenating an int with a String gives a text key, for example bgId 5 on day 3
            // gives "5_3".
            Bitmap bg = BitmapCache.getInstance().getBitmap(bgId + day);
            if (bg != null) {
                bgImage.setImageBitmap(bg);
            } else {
                Bitmap bitmap = null;
                // Theme index 10001 takes the halloween_bg drawable instead of the day-based one
                // from getBackgroundRes.
                if (bgId == 10001) {
                    bitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.halloween_bg));
                } else {
                    bitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), getBackgroundRes()));
                }
                bgImage.setImageBitmap(bitmap);
                // Cached so later calls on the same day with the same theme skip decoding the
                // drawable.
                BitmapCache.getInstance().putBitmap(bgId + day, bitmap);
            }

            // the blurred copy is cached under the id written twice
            Bitmap blur = BitmapCache.getInstance().getBitmap(bgId + "" + bgId + day);
            // For bgId 5 on day 3 the blur key is "55_3", kept apart from the sharp key "5_3".
            if (blur != null) {
                blurImage.setImageBitmap(blur);
            } else {
                Bitmap source = null;
                if (bgId == 10001) {
                    source = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.halloween_bg));
                } else {
                    source = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), getBackgroundRes()));
                }
                // The blur is made from a freshly decoded source rather than from the sharp bitmap
                // cached above, and is then cached under its own key.
                Bitmap gauss = LockSettings.getInstance().createGaussBlurBitmap(source);
                blurImage.setImageBitmap(gauss);
                BitmapCache.getInstance().putBitmap(bgId + "" + bgId + day, gauss);
            }
        }
    }

    /**
     * Maps the day-of-week number to a drawable: 1 to 6 pick def1 to def6, while 7 and any other
     * value give normal_bg. With the daily wallpaper off the result is always normal_bg; for
     * example, day 3 with it on returns def3.
     */
    private int getBackgroundRes() {
        int bgRes = R.drawable.normal_bg;
        int daliyBgRes;

        switch (DeviceUtils.getDayOfWeek()) {
            case 1:
                daliyBgRes = R.drawable.def1;
                break;
            case 2:
                daliyBgRes = R.drawable.def2;
                break;
            case 3:
                daliyBgRes = R.drawable.def3;
                break;
            case 4:
                daliyBgRes = R.drawable.def4;
                break;
            case 5:
                daliyBgRes = R.drawable.def5;
                break;
            case 6:
                daliyBgRes = R.drawable.def6;
                break;
            case 7:
                daliyBgRes = R.drawable.normal_bg;
                break;
            default:
                daliyBgRes = R.drawable.normal_bg;
                break;
        }

        boolean useActivate = LockSettings.getInstance().isUseActivateDaliyWallpaper();

        bgRes = useActivate ? daliyBgRes : bgRes;

        return bgRes;
    }

    /**
     * Index of the page the pager is on; the blur visibility checks in the listener compare
     * against it before onPageSelected overwrites it.
     */
    private int currentPage;

    private void initPager() {
        rootView = View.inflate(AppContext.getContext(), R.layout.window_lock, null);
        pager = (ScrollerLayout) rootView.findViewById(R.id.viewPager);
        bgImage = (CustomImageView) rootView.findViewById(R.id.ivBg);
        blurImage = (CustomImageView) rootView.findViewById(R.id.ivGaussBg);

        // The order of addView fixes the page positions: clean page 0, main page 1, weather page
        // 2.
        pager.addView(ClearPage.getInstance().createView());
        pager.addView(MainPage.getInstance().createView());
        pager.addView(WeatherWindow.getInstance().getView());
        // Start on the main page, with the clean page to one side and the weather page to the
        // other.
        currentPage = 1;
        pager.setCurrentItem(currentPage);

        pager.setOnPageChangeListener(new ScrollerLayout.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // While still on the page already current, the blur shows only on the main page
                // and hides on pages 0 and 2.
                if (currentPage == position) {
                    if (position != 0 && position != 2) {
                        blurImage.setVisibility(View.VISIBLE);
                        Logger.log("xxx", "还在自己界面 设置visible");
                    } else {
                        blurImage.setVisibility(View.GONE);
                        Logger.log("xxx", "还在自己界面 设置gone");
                    }
                }

                // While moving onto another page, the rule flips: position 1 hides the blur and
                // positions 0 and 2 show it.
                if (currentPage != position) {
                    if (position != 0 && position != 2) {
                        blurImage.setVisibility(View.GONE);
                        Logger.log("xxx", "从别的界面滑过来的 设置gone");
                    } else {
                        blurImage.setVisibility(View.VISIBLE);
                        Logger.log("xxx", "从别的界面滑过来的 设置visible");
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {

                // currentPage is only updated below, so these branches act only when the page
                // chosen is the one already current.
                if (currentPage == position && position == 1) {
                    blurImage.setVisibility(View.GONE);
                } else if (currentPage == position && (position == 0 || position == 2)) {
                    blurImage.setVisibility(View.VISIBLE);
                }

                currentPage = position;
                // Records a Show_Clean analytics event through MobclickAgent each time the clean
                // page is selected.
                if (position == 0) {
                    MobclickAgent.onEvent(AppContext.getContext(), "Show_Clean");
                }
                if (position == 1) {
                    MainPage.getInstance().onShow();
                }
                if (position == 2) {
                    Logger.info("adsview", "currentscrposition:" + currentPage);
                    MobclickAgent.onEvent(AppContext.getContext(), "Show_Weather");
                }
            }

            @Override
            public void onPageScrollStateChanged() {
            }
        });
    }

    /**
     * Registers a WeatherReceiver for connectivity change broadcasts on the application context.
     */
    private void registerWeatherReceiver() {
        weatherReceiver = new WeatherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContext.getContext().registerReceiver(weatherReceiver, filter);
    }

    /**
     * Resets the pager to the main page and hides the blur before refreshing the wallpaper images.
     */
    public void show() {
        scrollToPage(1);
        if (blurImage != null) {
            blurImage.setVisibility(View.GONE);
        }
        updateBackground();
    }

    /**
     * Does nothing until createView has built the pager; otherwise it sets currentPage before
     * moving so the listener sees the target as current.
     */
    private void scrollToPage(int whereToScroll) {
        if (pager != null) {
            currentPage = whereToScroll;
            pager.setCurrentItem(whereToScroll);
        }
    }
}
