/*
 * Runs a four-tab settings screen for the lock screen: an app list filled from ad feeds, a home
 * page of lock switches, a wallpaper grid and a theme grid. Each tab is an inner page class whose
 * createView inflates a new view into contentContainer. Tab taps and the "index" extra read in
 * onResume go through the showXTab methods, which ask selectTab whether to swap the page or just
 * refresh it. Settings live in the LockSettings, Prefs and AppLockPrefs singletons, and
 * WallpaperManager reports loads and version checks to the listener set in onResume and cleared in
 * onPause.
 */
package com.obnelio.studio.locker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.facebook.FacebookException;
import com.facebook.ads.NativeAd;
import com.facebook.ads.i;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.locker.fancy.R;
import com.calrarix.audience.unionsdk.AdConfigManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.base.FancyBaseActivity;
import com.obnelio.studio.locker.bean.WallpaperBean;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.DownloadPolicy;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.device.TaskRunner;
import com.obnelio.studio.locker.logic.ImageLoader;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.logic.WallpaperManager;
import com.obnelio.studio.locker.modules.applock.AppLockMonitor;
import com.obnelio.studio.locker.modules.applock.activity.AppLockActivity;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.applock.prefs.AppLockPrefs;
import com.obnelio.studio.locker.modules.appshortcuts.activity.ShortCutsActivity;
import com.obnelio.studio.locker.modules.cliinkad.AdWebView;
import com.obnelio.studio.locker.modules.cliinkad.ClinkAdManager;
import com.obnelio.studio.locker.modules.cliinkad.data.bean.ApkInfo;
import com.obnelio.studio.locker.modules.locker.TipControl;
import com.obnelio.studio.locker.modules.locker.TipService;
import com.obnelio.studio.locker.modules.notification.activity.RecyAppActivity;
import com.obnelio.studio.locker.modules.notification.data.NotificationStore;
import com.obnelio.studio.locker.view.HalloweenThemeDialog;
import com.obnelio.studio.locker.view.Home_LinearLayout;
import com.obnelio.studio.locker.view.Home_ScrollView;
import com.obnelio.studio.locker.view.LoadingDialog;
import com.obnelio.studio.locker.view.NormalThemeDialog;
import com.obnelio.studio.locker.view.StandardThemeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements View.OnClickListener only for the four bottom tabs; MainPage handles its own
 * controls. AppLockMonitor.Listener delivers onEvent, and refreshAppLockWatchdog removes this
 * activity as a listener once usage access is available.
 */
public class WndHomeSetting extends FancyBaseActivity implements View.OnClickListener , AppLockMonitor.Listener {

    /**
     * 0 is the app tab, 1 home, 2 wallpaper and 3 theme. It starts at 1 because initViews puts the
     * home page into the container. The showXTab methods change it only after selectTab reports a
     * real switch.
     */
    private int currentTab = 1;
    /**
     * selectTab repaints all four icons together on every switch, so exactly one shows its active
     * drawable.
     */
    private ImageView appTabIcon , homeTabIcon , wallpaperTabIcon , themeTabIcon;
    private LinearLayout appTab , homeTab , wallpaperTab , themeTab;
    /**
     * Holds one page view at a time. Every path that shows a page first calls removeAllViews and
     * then adds the newly created view.
     */
    private RelativeLayout contentContainer;
    /**
     * animateBottomBar moves this bar with setY, between the bottom edge of the screen and 80 dp
     * above it.
     */
    private RelativeLayout operationBar;
    /**
     * Each page object is created once in initViews and keeps its fields for the life of the
     * activity; only its view is rebuilt when its tab is shown again.
     */
    private AppPage appPage;
    private MainPage mainPage;
    private WallpaperPage wallpaperPage;
    private ThemePage themePage;
    /**
     * Holds the state that was last requested, not the state on screen. animateBottomBar flips it
     * before the animation starts, so a request for the same state is ignored even while the bar
     * is still moving.
     */
    private boolean bottomBarShown = true;
    /**
     * True between onAnimationStart and onAnimationEnd. While it is set, animateBottomBar drops
     * new requests instead of queuing them.
     */
    private boolean animating;
    /**
     * Created while the activity is constructed, so it posts to the main thread. AppPage uses it
     * to bring the ad-feed callback back onto that thread.
     */
    private Handler handler = new Handler();
    /**
     * Passed only to MainPage. The other pages call animateBottomBar directly from their
     * RecyclerView scroll listeners.
     */
    private BottomBarListenerImpl scrollCallback;
    /**
     * A new instance is made on every onResume and set to null on every onPause, so
     * WallpaperManager gets callbacks from this activity only while it is in the foreground.
     */
    private LogicListener logicListener ;
    /**
     * Created in initFacebookShare during onCreate. onActivityResult passes every result to it, so
     * it must exist before any result arrives.
     */
    private com.facebook.CallbackManager callbackManager ;
    private ShareDialog shareDialog ;

    /**
     * Assigned only when the user taps theme 10001. The share success callback dismisses it, and
     * that callback can only fire after this dialog has started a share.
     */
    private HalloweenThemeDialog themeDialog;
    //主题
    private String[] themePackageNames;
    /**
     * Parallel to themeIds: entry i of each array belongs to theme themeIds[i]. The loops below
     * run i up to themeIds.length and index these arrays with the same i, so every resource array
     * needs at least that many entries, in the same order.
     */
    private String[] themePackageNamesMain;
    /**
     * Compared with WallpaperBean.themeId to decide whether a theme needs its own package, a
     * cached download or a configured name.
     */
    private int[] themeIds;
    /**
     * Used twice: passed to ImageLoader.downloadIfMissing while binding a theme cell, and checked
     * with DownloadPolicy.isDownloaded before a theme is applied.
     */
    private String[] themeCachePaths;
    private String[] themeNames;

    /**
     * setContentView must run before initViews so its findViewById calls find the layout's views.
     * initViews must run before bindClicks because it fills the tab fields that receive the
     * listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.log("屏幕尺寸","宽="+DeviceUtils.getScreenWidth()+"高="+DeviceUtils.getScreenHeight());


        setContentView(R.layout.activity_home_setting);
        initViews();
        bindClicks();


    }

    /**
     * Runs after onCreate and after every return to the screen. The listener is installed again
     * each time because onPause clears it.
     */
    @Override
    protected void onResume() {

        super.onResume();
        logicListener = new LogicListener();
        WallpaperManager.getInstance().setListener(logicListener);

        // currentTab always names the current tab here, so selectTab takes its "already selected"
        // branch. It repaints nothing and only refreshes that page (no-op for the app tab), which
        // picks up settings changed in other activities.
        selectTab(currentTab);

        // The default 9 matches neither branch, so a plain launch keeps the current tab. The extra
        // is read on every resume, not just the first: if the intent carries index 2, each return
        // reopens the wallpaper tab even after the user has moved to another one.
        int index = getIntent().getIntExtra("index",9);
        Logger.info("intindex",index);
        if(index == 2)
        {
            showWallpaperTab();
        }
        else if(index == 1)
        {
            showHomeTab();
        }

        Logger.log("qglstartend", "end");


    }

    /**
     * setIntent replaces the stored intent, so the getIntent call in the following onResume reads
     * the extras of this newest launch rather than the first one.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        setIntent(intent);
    }

    /**
     * Passing the now-null field clears the listener, so loads that finish while the screen is
     * paused do not reach the pages.
     */
    @Override
    protected void onPause() {

        super.onPause();
        logicListener = null;
        WallpaperManager.getInstance().setListener(logicListener);

    }

    /**
     * Activity-level WallpaperManager callbacks. They ignore the callback arguments for data and
     * read WallpaperManager's sorted getters instead, then push the result into the matching page.
     */
    private class LogicListener implements WallpaperManager.Listener
    {

        @Override
        public void onWallpapersLoaded() {

            ArrayList<WallpaperBean> resultList = WallpaperManager.getInstance().getSortedWallpapers();

            // A null or empty result is ignored, so the grid keeps showing whatever refresh had
            // already filled in.
            if( resultList != null && resultList.size() > 0)
            {
                wallpaperPage.setWallpapers(resultList);
            }

        }

        /**
         * The url argument is not used. A newer version opens this app's own store page through
         * openMarket; otherwise the user sees a short "No Update" toast.
         */
        @Override
        public void onVersionChecked(boolean hasNewVersion, String url) {


            if(hasNewVersion)
            {
                openMarket(getPackageName());
            }
            else
            {
                Toast.makeText(WndHomeSetting.this,"No Update",Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onThemesLoaded() {

            ArrayList<WallpaperBean> resultList = WallpaperManager.getInstance().getSortedThemes();

            if( resultList != null && resultList.size() > 0)
            {
                themePage.setWallpapers(resultList);
            }

        }
    }

    /**
     * Picks at random, with equal odds, between a Google Mobile Ads interstitial and the Facebook
     * interstitial. In both branches a non-empty packageName makes the store page open whether the
     * ad loads or fails, so a theme download still reaches the store. With an empty name, as
     * applyTheme passes after applying a theme, only the ad is attempted.
     */
    private void showAd(final String packageName)
    {

        if(new Random().nextInt(2) == 0)
        {
            final com.google.android.gms.ads.InterstitialAd interstitialAd= new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            // Only onAdFailedToLoad and onAdLoaded add behaviour; the other overrides just call
            // super.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if(!TextUtils.isEmpty(packageName))
                    {
                        openMarket(packageName);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown first and the store page is opened immediately after, so
                    // both are started from the same callback.
                    interstitialAd.show();

                    if(!TextUtils.isEmpty(packageName))
                    {
                        openMarket(packageName);
                    }
                }
            });


            interstitialAd.loadAd(adRequest);
        }
        else
        {
            // The second branch builds the Facebook interstitial class with a placement string and
            // registers the anonymous listener below through a(...). Of its callbacks, only the
            // two a overloads do anything.
            final com.facebook.ads.h interstitialAd = new com.facebook.ads.h( this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.a(new i() {
                @Override
                public void c(com.facebook.ads.b ad) {

                }

                @Override
                public void d(com.facebook.ads.b ad) {

                }

                // This two-argument a gets an error object. Its a() and b() values are logged, and
                // then the store page opens, as in the Google failure path.
                @Override
                public void a(com.facebook.ads.b ad, com.facebook.ads.d adError) {

                    Logger.log("qgl", "adErrorCode=" + adError.a() + " adErrorMsg=" + adError.b());

                    if(!TextUtils.isEmpty(packageName))
                    {
                        openMarket(packageName);
                    }
                }

                // The one-argument a calls b() on the interstitial and then opens the store page,
                // mirroring onAdLoaded in the other branch.
                @Override
                public void a(com.facebook.ads.b ad) {

                    interstitialAd.b();

                    if(!TextUtils.isEmpty(packageName))
                    {
                        openMarket(packageName);
                    }
                }

                @Override
                public void b(com.facebook.ads.b ad) {

                }


            });

            // Load a new interstitial.
            interstitialAd.a();

        }


    }

    private void openMarket(String packageName)
    {
        try
        {
            Logger.log("qgl", "getPackageName=" + packageName);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Only event 1 is handled. The screen finishes and starts either AppLockActivity or a new
     * WndHomeSetting, chosen by AppLockPrefs' using index, where 0 picks AppLockActivity. Both
     * intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void onEvent(int event) {

        Logger.info("permissionss","type:"+event);

        if (event == 1) {
            //获取标记 0:表示app锁定界面 1: 表示其他界面
            int indexType = AppLockPrefs.getInstance().getUsingIndex();

            Logger.info("Intentlock","lock:"+indexType);
            if (indexType==0) {
                // finish only schedules the teardown, so the startActivity call below still runs
                // with this activity as its context.
                finish();

                Intent intent = new Intent(this, AppLockActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.info("Intentlock","AppLockActivity:"+indexType);
                startActivity(intent);

            } else {
                finish();
                Intent intent = new Intent(this, WndHomeSetting.class);
                Logger.info("Intentlock","WndHomeSetting:"+indexType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Every result goes to the Facebook callbackManager first, so share results reach the callback
     * registered in initFacebookShare. Request 1 comes from openSetPassword and request 0 from the
     * custom-wallpaper cell's image picker; any other code is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode,resultCode,data);

        if(requestCode == 1)
        {
            // The system password screen has returned. unbindLockService hides the overlay that
            // openSetPassword showed and releases the TipService binding.
            mainPage.unbindLockService();
        }
        if(requestCode == 0)
        {
            if(resultCode == RESULT_OK)
            {

                // Stored before decoding starts. Use type 8, set further down, makes the wallpaper
                // grid hide every select icon, so no list cell stays marked once a custom image is
                // chosen.
                LockSettings.getInstance().setCurrentWallpaperId(-100);

                // The grid is repainted twice: here, once the id is reset, and again after all
                // settings are saved.
                wallpaperPage.notifyDataChanged();

                // This relies on the picker returning a non-null Intent with RESULT_OK. Any
                // exception past this point is caught by the catch below and logged.
                Uri uri = data.getData();

                try{
                    //decode bounds
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds pass fills only outWidth and outHeight without allocating pixels.
                    // It consumes the stream, so the real decode below opens a second stream on
                    // the same uri.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);

                    //图片实际高度和宽度
                    int originWidth = options.outWidth;
                    int originHeight = options.outHeight;

                    //decode bitmap
                    options.inJustDecodeBounds = false;
                    // Example: a 4000x3000 image gives max(5, 3) = 5. The decoder rounds this down
                    // to a power of two, 4, so the bitmap comes out at 1000x750. Images under 1600
                    // px on both sides give 0 or 1 and decode at full size.
                    options.inSampleSize = Math.max(originWidth / 800, originHeight / 800);

                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);

                    // decodeStream returns null when the data cannot be decoded. The wallpaper
                    // bitmap is then left unchanged, while the following settings calls still run.
                    if(bitmap != null)
                    {
                        LockSettings.getInstance().setWallpaperBitmap(bitmap);
                    }

                    LockSettings.getInstance().saveCustomBitmap(bitmap);
                    LockSettings.getInstance().updateCurrentClickWallpaperDay();
                    // Use type 8 marks a custom image as the wallpaper source. Bundled drawables
                    // use 6 and network wallpapers use 7; onBindViewHolder checks these three
                    // values when drawing the select icon.
                    LockSettings.getInstance().setCurrentUseType(8);
                    //更新时间
                    LockSettings.getInstance().updateBgCurrentTime();
                    wallpaperPage.notifyDataChanged();

                }catch(Exception ex)
                {
                    Logger.log("qgl", "选择自定义壁纸出错了 " + ex.getMessage());
                }



            }
        }

    }

    /**
     * Registers the share callback once per activity. On success it records the share, applies
     * theme 10001 directly instead of going through applyTheme, repaints the theme grid and closes
     * themeDialog. Cancel and error only log, so the theme stays unapplied.
     */
    private void initFacebookShare()
    {
        callbackManager = com.facebook.CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {

                Logger.log("qgl","facebook 分享成功了");
                MobclickAgent.onEvent(AppContext.getContext(),"Share_Facebook_Success");

                //fackbook分享成功
                LockSettings.getInstance().setShareFaceBook(true);
                //应用主题
                LockSettings.getInstance().setUsingThemeIndex(10001);
                themePage.notifyDataChanged();
                themeDialog.dismiss();
            }

            @Override
            public void onCancel() {
                Logger.log("qgl","facebook 分享取消了");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.log("qgl","facebook 分享出错了");
            }
        });

    }

    /**
     * Creates all four page objects but inflates only the home page. The other pages inflate the
     * first time their tab is shown, and again on every later switch to them.
     */
    private void initViews()
    {

        contentContainer = (RelativeLayout)findViewById(R.id.rlContain);
        operationBar = (RelativeLayout)findViewById(R.id.llOperation);

        appTab = (LinearLayout)findViewById(R.id.llApp);
        homeTab = (LinearLayout)findViewById(R.id.llHome);
        wallpaperTab = (LinearLayout)findViewById(R.id.llWallpaper);
        themeTab = (LinearLayout)findViewById(R.id.llTheme);


        appTabIcon = (ImageView)findViewById(R.id.ivApp);
        homeTabIcon = (ImageView)findViewById(R.id.ivHome);
        wallpaperTabIcon = (ImageView)findViewById(R.id.ivWallpaper);
        themeTabIcon = (ImageView)findViewById(R.id.ivTheme);



        //load home page
        appPage = new AppPage();
        mainPage = new MainPage();
        wallpaperPage = new WallpaperPage();
        themePage = new ThemePage();

        scrollCallback = new BottomBarListenerImpl();

        contentContainer.removeAllViews();
        // The home page's view is created first and the scroll listener is set just after. This
        // order works because MainPage reads scrollListener only when a scroll event arrives.
        contentContainer.addView(mainPage.createView());
        mainPage.setScrollListener(scrollCallback);

        // Read once per activity. ThemePage's adapter and dialogs index these arrays in parallel
        // with themeIds.
        themePackageNames = AppContext.getContext().getResources().getStringArray(R.array.themePackageName);
        themePackageNamesMain = AppContext.getContext().getResources().getStringArray(R.array.themePackageNameMain);
        themeNames = AppContext.getContext().getResources().getStringArray(R.array.themeName);
        themeIds = AppContext.getContext().getResources().getIntArray(R.array.themeId);
        themeCachePaths = getResources().getStringArray(R.array.themeCachePath);

        // Must run during onCreate. onActivityResult and the Halloween share path both use the
        // callbackManager and shareDialog it creates.
        initFacebookShare();


    }

    /**
     * Only the four tab containers get this activity as listener. MainPage wires its own controls
     * in bindListeners.
     */
    private void bindClicks()
    {
        appTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        wallpaperTab.setOnClickListener(this);
        themeTab.setOnClickListener(this);

    }

    /**
     * Each case goes through the matching showXTab, so tapping the current tab refreshes it
     * instead of rebuilding it.
     */
    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.llApp:
                showAppTab();
                break;
            case R.id.llHome:
                showHomeTab();
                break;
            case R.id.llWallpaper:
                showWallpaperTab();
                break;
            case R.id.llTheme:
                showThemeTab();
                break;

        }

    }

    /**
     * selectTab returns false only when the user moves away from another tab. Only then is
     * currentTab updated and a newly created page view put in the container; tapping the current
     * tab keeps the existing view.
     */
    private void showAppTab()
    {
        boolean isSelected = selectTab(0);

        if(!isSelected)
        {
            currentTab = 0;
            contentContainer.removeAllViews();
            contentContainer.addView(appPage.createView());
        }



    }

    /**
     * Same pattern for the home tab. When home is already current, selectTab has already called
     * refreshSwitches and the view is kept.
     */
    private void showHomeTab()
    {
        boolean isSelected = selectTab(1);

        if(!isSelected)
        {
            currentTab = 1;
            contentContainer.removeAllViews();
            contentContainer.addView(mainPage.createView());
        }


    }

    /**
     * Same pattern for the wallpaper tab. A newly created view runs WallpaperPage.refresh inside
     * createView; an already current tab is refreshed by selectTab.
     */
    private void showWallpaperTab()
    {
        boolean isSelected = selectTab(2);

        if(!isSelected)
        {
            currentTab = 2;
            contentContainer.removeAllViews();
            contentContainer.addView(wallpaperPage.createView());
        }


    }

    /**
     * Same pattern for the theme tab. ThemePage.createView calls refresh, so the grid is filled
     * from WallpaperManager's cache or a new load starts.
     */
    private void showThemeTab()
    {
        boolean isSelected = selectTab(3);

        if(!isSelected)
        {
            currentTab = 3;
            contentContainer.removeAllViews();
            contentContainer.addView(themePage.createView());
        }

    }

    // Returns true when the tab is already selected
    private boolean selectTab(int index)
    {
        // Beyond the check, selectTab has side effects. For a new tab it repaints all four icons;
        // for the current tab it refreshes that page (home switches, wallpaper list or theme list;
        // nothing for the app tab). Any index other than 0, 1 or 2 is handled as the theme tab,
        // and currentTab is never changed here; callers do that.
        boolean alreadySelected = false;
        if(index == 0)
        {
            if(currentTab == 0)
            {
                //already selected do nothing.
                return true;
            }
            else
            {
                appTabIcon.setImageResource(R.drawable.home_app_btn_active);
                homeTabIcon.setImageResource(R.drawable.home_btn_default);
                wallpaperTabIcon.setImageResource(R.drawable.home_wallpaper_btn_default);
                themeTabIcon.setImageResource(R.drawable.home_theme_btn_default);
                alreadySelected = false;
            }

        }
        else if(index == 1)
        {
            if(currentTab == 1)
            {
                //already selected, only refresh
                mainPage.refreshSwitches();
                return true;
            }
            else
            {
                appTabIcon.setImageResource(R.drawable.home_app_btn_default);
                homeTabIcon.setImageResource(R.drawable.home_btn_active);
                wallpaperTabIcon.setImageResource(R.drawable.home_wallpaper_btn_default);
                themeTabIcon.setImageResource(R.drawable.home_theme_btn_default);
                alreadySelected = false;
            }
        }
        else if(index == 2)
        {
            if(currentTab == 2)
            {
                //already selected, only refresh
                wallpaperPage.refresh();
                return true;
            }
            else
            {
                appTabIcon.setImageResource(R.drawable.home_app_btn_default);
                homeTabIcon.setImageResource(R.drawable.home_btn_default);
                wallpaperTabIcon.setImageResource(R.drawable.home_wallpaper_btn_active);
                themeTabIcon.setImageResource(R.drawable.home_theme_btn_default);
                alreadySelected = false;
            }
        }
        else
        {
            if(currentTab == 3)
            {
                //already selected, only refresh
                themePage.refresh();
                return true;
            }
            else
            {
                appTabIcon.setImageResource(R.drawable.home_app_btn_default);
                homeTabIcon.setImageResource(R.drawable.home_btn_default);
                wallpaperTabIcon.setImageResource(R.drawable.home_wallpaper_btn_default);
                themeTabIcon.setImageResource(R.drawable.home_theme_btn_active);
                alreadySelected = false;
            }
        }


        // Every path that reaches this line has set the flag to false; true comes back only from
        // the early returns above.
        return alreadySelected;
    }

    /**
     * Adapter handed to MainPage, so its scroll code can ask for the bar without knowing about the
     * activity's animation state.
     */
    public class BottomBarListenerImpl implements  BottomBarListener
    {
        @Override
        public void onBottomBarToggle(boolean show) {

            animateBottomBar(show);
        }
    }

    /**
     * Slides operationBar between the screen bottom and 80 dp above it. Example: a 1920 px tall
     * screen at density 3 has 80 dp = 240 px, so showing animates y from 1920 to 1680 in 200 ms
     * and hiding goes from 1680 to 1920.
     */
    private void animateBottomBar(boolean show)
    {

        // A request that arrives mid-animation is dropped, so a quick reverse scroll during the
        // 200 ms can leave the bar in the state of the first request until the next scroll event.
        if(animating)
        {
            Logger.log("qgl", "正在动画中  返回");
            return;
        }
        else
        {
            ValueAnimator va;
            if(show)
            {

                // Already shown: nothing to animate. The flag is set before the animator runs, so
                // a second show request arriving before onAnimationStart also stops here.
                if(bottomBarShown) return;

                bottomBarShown = true;
                va = ValueAnimator.ofFloat(DeviceUtils.getScreenHeight(),DeviceUtils.getScreenHeight() - DeviceUtils.dpToPxFloat(80));
            }
            else
            {

                // Already hidden: the matching guard for the hide direction.
                if(!bottomBarShown)
                    return;

                bottomBarShown = false;
                va = ValueAnimator.ofFloat(DeviceUtils.getScreenHeight() - DeviceUtils.dpToPxFloat(80),DeviceUtils.getScreenHeight());
            }


            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float value = (float)animation.getAnimatedValue();
                    // The bar's y is written on every frame. The two end values are computed from
                    // the screen height when this method is called and are not updated later.
                    operationBar.setY(value);

                }
            });

            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    super.onAnimationEnd(animation);
                    // Clearing the flag here lets the next scroll request through once the bar has
                    // settled.
                    animating = false;

                }

                @Override
                public void onAnimationStart(Animator animation) {

                    super.onAnimationStart(animation);
                    animating = true;
                }
            });

            // 200 ms is the same for both directions. The guard above keeps the two directions
            // from overlapping.
            va.setDuration(200);
            va.start();

        }


    }

    /**
     * Home tab: lock switches and entries into other settings screens. createView rebuilds the
     * whole view every time the tab is shown, reads every setting again through refreshSwitches,
     * and binds to TipService again.
     */
    public class MainPage implements  View.OnClickListener
    {

        private View rootView;
        private Home_ScrollView scrollView;
        private Home_LinearLayout contentLayout;
        private RelativeLayout topLayout;
        private ImageView usingLockIcon;
        private TextView lockNameText;
        private ImageView notificationIcon , privacyIcon , autoIcon;
        private RelativeLayout appSelectLayout;
        private ImageView lockSoundIcon , vibrationIcon;
        private ImageView shortcutsIcon , unCleanIcon;
        private RelativeLayout screenShortcutsLayout;
        private RelativeLayout weatherLayout;
        private RelativeLayout duplicateLayout;
        private RelativeLayout securityLayout;
        private TextView weatherUnitText;

        private RelativeLayout setPwdLayout;
        private ImageView intruderIcon;
        private RelativeLayout intruderAttemptLayout;
        private RelativeLayout intruderAlbumLayout;

        private RelativeLayout updateLayout;
        private TextView   updateText;
        private TextView   pwdTypeText;
        private TextView   errorCountText;

        private ImageView star1 , star2 , star3 , star4 , star5;
        private ArrayList<ImageView> starIcons;

        /**
         * Created in bindListeners and handed to WallpaperManager. It answers version checks with
         * rateApp, while wallpaper and theme loads still reach their pages.
         */
        private LockStateListener lockListener ;

        /**
         * Height of the top block, used as the scroll distance over which the lock icon and name
         * fade out. It is measured on the first scroll event and never again, because
         * topHeightMeasured stays true.
         */
        private float topHeight;
        private boolean topHeightMeasured;

        /**
         * initViews must run first because bindListeners, refreshSwitches and the scroll code all
         * use the view fields it fills. Every call inflates a new rootView and replaces the
         * earlier one.
         */
        public View createView()
        {

            initViews();
            bindListeners();
            refreshSwitches();

            // Binds on every createView call, so each switch to the home tab requests another
            // binding with a new connection object.
            bindLockService();

            return rootView ;

        }

        /**
         * Holds the return value of bindService: true means the binding was requested, but
         * lockerBinder only arrives later in onServiceConnected. For that reason both are checked
         * before the binder is used.
         */
        private boolean serviceBound = false;
        private TipControl lockerBinder;

        private TipServiceConnection serviceConnection;

        /**
         * BIND_AUTO_CREATE starts TipService if it is not running. The application context is
         * used, so the binding is not tied to this activity's lifecycle.
         */
        private void bindLockService() {
            serviceConnection = new TipServiceConnection();
            Intent intent = new Intent(AppContext.getContext(), TipService.class);

            serviceBound = AppContext.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        }

        /**
         * Called from onActivityResult for request 1. It hides the overlay through the binder when
         * connected, then unbinds if a binding was made. Any exception, such as unbinding a
         * connection the system does not know, is swallowed.
         */
        public void unbindLockService() {
            try {
                if (serviceBound && (lockerBinder != null)) {
                    lockerBinder.hide();
                }

                if (serviceConnection != null) {
                    if (serviceBound) {
                        AppContext.getContext().unbindService(serviceConnection);
                    }

                }


            } catch (Exception ignored) {
            }
        }

        private void initViews()
        {
            // Inflated with the application context and no parent. The page is attached to the
            // container later by the activity's showHomeTab or initViews.
            rootView = View.inflate(AppContext.getContext(),R.layout.home_setting_main,null);

            DeviceUtils.clearView(rootView);

            scrollView = (Home_ScrollView) rootView.findViewById(R.id.scrollView);
            contentLayout  = (Home_LinearLayout) rootView.findViewById(R.id.llContain);
            topLayout = (RelativeLayout) rootView.findViewById(R.id.rlTop);

            usingLockIcon = (ImageView)rootView.findViewById(R.id.ivUsingLock);
            lockNameText = (TextView)rootView.findViewById(R.id.tvLockName);
            notificationIcon = (ImageView)rootView.findViewById(R.id.ivNotification);
            privacyIcon = (ImageView)rootView.findViewById(R.id.ivPrivacy);
            autoIcon = (ImageView)rootView.findViewById(R.id.ivAuto);
            appSelectLayout = (RelativeLayout)rootView.findViewById(R.id.rlAppSelect);

            lockSoundIcon = (ImageView)rootView.findViewById(R.id.ivLockSound);
            vibrationIcon = (ImageView)rootView.findViewById(R.id.ivUnlockVibration);

            shortcutsIcon = (ImageView)rootView.findViewById(R.id.ivDisplayShortcuts);
            unCleanIcon = (ImageView)rootView.findViewById(R.id.ivUnClean);

            screenShortcutsLayout = (RelativeLayout)rootView.findViewById(R.id.rlScreenShotcuts);
            weatherLayout = (RelativeLayout)rootView.findViewById(R.id.rlWeather);
            duplicateLayout = (RelativeLayout)rootView.findViewById(R.id.rlDuplicate);
            securityLayout = (RelativeLayout)rootView.findViewById(R.id.rlSecurity);

            weatherUnitText = (TextView)rootView.findViewById(R.id.tv_weather_cf);

            // The field is declared lower down, next to scrollListener. uiHandler writes the
            // selected-app count into it once loadAppsTask finishes.
            appCountText = (TextView)rootView.findViewById(R.id.tvAppSelect_number);
            setPwdLayout = (RelativeLayout)rootView.findViewById(R.id.rlSetPwd);

            intruderIcon = (ImageView)rootView.findViewById(R.id.ivEnableIntruder);
            intruderAttemptLayout = (RelativeLayout)rootView.findViewById(R.id.rlIntruderAttempt);
            intruderAlbumLayout = (RelativeLayout)rootView.findViewById(R.id.rlIntruderAlbum);


            star1 = (ImageView)rootView.findViewById(R.id.ivStar1);
            star2 = (ImageView)rootView.findViewById(R.id.ivStar2);
            star3 = (ImageView)rootView.findViewById(R.id.ivStar3);
            star4 = (ImageView)rootView.findViewById(R.id.ivStar4);
            star5 = (ImageView)rootView.findViewById(R.id.ivStar5);

            // List order matters: setStarRating uses index i for star i+1.
            starIcons = new ArrayList<>();
            starIcons.add(star1);
            starIcons.add(star2);
            starIcons.add(star3);
            starIcons.add(star4);
            starIcons.add(star5);


            updateLayout = (RelativeLayout)rootView.findViewById(R.id.rlUpdate);
            updateText = (TextView)rootView.findViewById(R.id.tvUpdate);
            pwdTypeText = (TextView)rootView.findViewById(R.id.tvPwdType);
            errorCountText = (TextView)rootView.findViewById(R.id.tvErrCount);
        }

        /**
         * Every control below routes to this class's onClick, which dispatches on the view id.
         */
        private void bindListeners()
        {

            setupScrollListener();

            usingLockIcon.setOnClickListener(this);
            notificationIcon.setOnClickListener(this);
            privacyIcon.setOnClickListener(this);
            autoIcon.setOnClickListener(this);
            appSelectLayout.setOnClickListener(this);

            lockSoundIcon.setOnClickListener(this);
            vibrationIcon.setOnClickListener(this);

            shortcutsIcon.setOnClickListener(this);
            unCleanIcon.setOnClickListener(this);
            screenShortcutsLayout.setOnClickListener(this);
            weatherLayout.setOnClickListener(this);
            duplicateLayout.setOnClickListener(this);
            securityLayout.setOnClickListener(this);

            setPwdLayout.setOnClickListener(this);
            intruderIcon.setOnClickListener(this);
            intruderAttemptLayout.setOnClickListener(this);
            intruderAlbumLayout.setOnClickListener(this);

            star1.setOnClickListener(this);
            star2.setOnClickListener(this);
            star3.setOnClickListener(this);
            star4.setOnClickListener(this);
            star5.setOnClickListener(this);

            updateLayout.setOnClickListener(this);

            lockListener = new LockStateListener();
            // Replaces whatever listener WallpaperManager held. onResume later installs the
            // activity's LogicListener, and a later switch back to the home tab installs this one
            // again, so which handler answers a version check depends on which of these calls ran
            // last.
            WallpaperManager.getInstance().setListener(lockListener);

        }

        /**
         * Repaints every home control from stored state. It is called from createView, from
         * selectTab when home is already current, and after toggleLock, so each control's drawable
         * depends only on stored settings, never on an earlier drawing.
         */
        public void refreshSwitches()
        {

            // Runs the app-count task through TaskRunner; the result comes back through uiHandler
            // on the main looper.
            TaskRunner.execute(loadAppsTask);

            // The reminder pref is reset when the system no longer lists this app as a
            // notification listener, so the switch cannot show "on" without the permission. This
            // also undoes the true that openNotificationSettings writes before the user leaves for
            // the system screen.
            if(!isNotificationListenerEnabled())
            {
                Prefs.putBoolean(AppContext.getContext(), "SetedReminder",false);
            }

            boolean usingLock = LockSettings.getInstance().isUseLock();
            // Defaults: the reminder, auto and shortcut switches start on when never set, and
            // privacy starts off.
            boolean reminder = Prefs.getBoolean(AppContext.getContext(), "SetedReminder", true);
            boolean privacy = Prefs.getBoolean(AppContext.getContext(), "SetedPrivacy", false);
            boolean auto = Prefs.getBoolean(AppContext.getContext(), "SetedAuto", true);
            boolean appShortcut = Prefs.getBoolean(AppContext.getContext(), "is_app_shortcut_open", true);


            // Each update receives usingLock. When the lock is off, every dependent switch is
            // drawn in its forbid style whatever its own setting.
            updateNotificationSwitch(reminder, usingLock);
            updatePrivacySwitch(privacy, reminder, usingLock);
            updateAutoSwitch(auto, reminder, usingLock);
            updateShortcutsSwitch(appShortcut, usingLock);
            refreshAppLockWatchdog();
            refreshWeatherUnit();
            // The auto-clean flag comes from AdConfigManager rather than Prefs or LockSettings,
            // and is toggled through the same class in onClick.
            updateUnCleanSwitch(AdConfigManager.isAutoCleanEnabled(), usingLock);
            updateLockSwitch(usingLock);
            updateSoundSwitch(usingLock);
            updateVibrationSwitch(usingLock);
            updateIntruderSwitch(usingLock);
            refreshPwdType();
            refreshAttemptCount();

            // Shows the installed versionName; it reads "Update " with nothing after it when the
            // package lookup fails.
            updateText.setText("Update "+getVersionName());

        }

        /**
         * 更新是否锁定的开关
         */

        private void updateLockSwitch(boolean usingLock)
        {
            // contentLayout's intercept flag is always the opposite of usingLock, the same pairing
            // toggleLock keeps when it flips the lock.
            if(usingLock)
            {
                contentLayout.setIsIntercept(false);
                usingLockIcon.setImageResource(R.drawable.switch_btn_open_b);
            }
            else
            {
                contentLayout.setIsIntercept(true);
                usingLockIcon.setImageResource(R.drawable.switch_btn_close_b);
            }
        }

        /**
         * 刷新错误尝试次数
         */
        private void refreshAttemptCount()
        {
            // The stored count of wrong password entries, shown in brackets next to the intruder
            // attempt entry, for example "(3)".
            int count = LockSettings.getInstance().getErrorPwdCount();
            errorCountText.setText("("+count+")");
        }

        /**
         * 刷新密码类型
         */
        private void refreshPwdType()
        {
            // Only 0 and 1 have their own labels; any other stored index is shown as Pattern.
            int pwdType = LockSettings.getInstance().getUsingIndex();
            if(pwdType == 0)
            {
                pwdTypeText.setText("(None)");
            }
            else if(pwdType == 1)
            {
                pwdTypeText.setText("(Pin)");
            }
            else
            {
                pwdTypeText.setText("(Pattern)");
            }
        }

        /**
         * 更新入侵者开关
         * @param enabled
         */
        private void updateIntruderSwitch(boolean enabled)
        {
            // The stored shot setting picks open or close, and the lock state passed as enabled
            // picks the normal or forbid style. Example: shots on with the lock off gives
            // switch_btn_open_forbid.
            if(LockSettings.getInstance().isUsingShot())
            {
                if(enabled)
                {
                    intruderIcon.setImageResource(R.drawable.switch_btn_open);
                }
                else
                {
                    intruderIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }
            }
            else
            {
                if(enabled)
                {
                    intruderIcon.setImageResource(R.drawable.switch_btn_close);
                }
                else
                {
                    intruderIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }
            }
        }

        private void updateVibrationSwitch(boolean enabled)
        {
            // Same four-way choice as the intruder switch: the vibration setting picks open or
            // close, and the lock state picks normal or forbid.
            if(LockSettings.getInstance().isVibration())
            {
                if(enabled)
                {
                    vibrationIcon.setImageResource(R.drawable.switch_btn_open);
                }
                else
                {
                    vibrationIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }

            }
            else
            {
                if(enabled)
                {
                    vibrationIcon.setImageResource(R.drawable.switch_btn_close);
                }
                else
                {
                    vibrationIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }
            }
        }

        private void updateSoundSwitch(boolean enabled)
        {
            // Same four-way choice for sound: the stored sound flag picks open or close, and the
            // lock state picks normal or forbid.
            if(LockSettings.getInstance().isSound())
            {
                if(enabled)
                {
                    lockSoundIcon.setImageResource(R.drawable.switch_btn_open);
                }
                else
                {
                    lockSoundIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }

            }
            else
            {
                if(enabled)
                {
                    lockSoundIcon.setImageResource(R.drawable.switch_btn_close);
                }
                else
                {
                    lockSoundIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }
            }
        }

        private void updateNotificationSwitch(boolean enabled , boolean usingLock)
        {

            // Only when the lock is on does this change the enabled state of the app list, privacy
            // and auto controls. With the lock off they keep whatever enabled state they had, and
            // only the icon turns to its forbid style.
            if(usingLock)
            {
                if(enabled)
                {
                    notificationIcon.setImageResource(R.drawable.switch_btn_open);
                    appSelectLayout.setEnabled(true);
                    privacyIcon.setEnabled(true);
                    autoIcon.setEnabled(true);
                }
                else
                {
                    notificationIcon.setImageResource(R.drawable.switch_btn_close);
                    appSelectLayout.setEnabled(false);
                    privacyIcon.setEnabled(false);
                    autoIcon.setEnabled(false);
                }
            }
            else
            {
                if(enabled)
                {
                    notificationIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }
                else
                {
                    notificationIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }
            }


        }

        private void refreshWeatherUnit()
        {
            // The pref defaults to true, so Celsius is shown until the weather settings screen
            // stores false.
            if (Prefs.getBoolean(AppContext.getContext(),"weatherTemp", true))
            {
                weatherUnitText.setText(" (℃)");
            }
            else
            {
                weatherUnitText.setText(" (℉)");
            }

        }

        private void updateShortcutsSwitch(boolean enabled , boolean usingLock)
        {
            // As with notifications, the shortcuts entry is enabled or disabled only while the
            // lock is on; with the lock off only the icon changes.
            if(usingLock)
            {

                if(enabled)
                {
                    screenShortcutsLayout.setEnabled(true);
                    shortcutsIcon.setImageResource(R.drawable.switch_btn_open);
                }
                else
                {
                    screenShortcutsLayout.setEnabled(false);
                    shortcutsIcon.setImageResource(R.drawable.switch_btn_close);
                }

            }
            else
            {
                if(enabled)
                {
                    shortcutsIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }
                else
                {
                    shortcutsIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }

            }
        }

        private void updateUnCleanSwitch(boolean enabled , boolean usingLock)
        {
            // Only the icon depends on the two flags; no other view is enabled or disabled here.
            if (usingLock)
            {

                if(enabled)
                {
                    unCleanIcon.setImageResource(R.drawable.switch_btn_open);
                }
                else
                {
                    unCleanIcon.setImageResource(R.drawable.switch_btn_close);
                }

            }
            else
            {
                if(enabled)
                {
                    unCleanIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }
                else
                {
                    unCleanIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }

            }
        }


        private void updatePrivacySwitch(boolean enabled , boolean reminder , boolean usingLock)
        {
            // The normal style is used only when both the lock and the reminder are on; otherwise
            // the switch is drawn in forbid style. Example: lock on, reminder off, privacy on
            // gives switch_btn_open_forbid.
            if(!usingLock)
            {
                if(enabled)
                {
                    privacyIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }
                else
                {
                    privacyIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }
                return;
            }

            if(reminder)
            {
                if(enabled)
                {
                    privacyIcon.setImageResource(R.drawable.switch_btn_open);
                }
                else
                {
                    privacyIcon.setImageResource(R.drawable.switch_btn_close);
                }
            }
            else
            {
                if(enabled)
                {
                    privacyIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }
                else
                {
                    privacyIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }

            }


        }

        /**
         * Reads the secure setting that lists enabled notification listeners and checks whether it
         * contains this package name as a substring. A null value means no listener is enabled and
         * returns false; any exception counts as enabled, so a failed read never resets the
         * reminder pref in refreshSwitches.
         */
        private boolean isNotificationListenerEnabled()
        {

            boolean result = true;

            try
            {
                // no listener enabled at all
                if (Settings.Secure.getString(AppContext.getContext().getContentResolver(), "enabled_notification_listeners") == null)
                {
                    return false;
                }
                Logger.error("csc",Settings.Secure.getString(AppContext.getContext().getContentResolver(), "enabled_notification_listeners").contains(AppContext.getContext().getPackageName()));

                result = (Settings.Secure.getString(AppContext.getContext().getContentResolver(), "enabled_notification_listeners").contains(AppContext.getContext().getPackageName()));
            }
            catch(Exception ex)
            {
                Logger.error("csc",ex);
                result = true;
            }

            return result;
        }

        /**
         * Same rule as the privacy switch: the normal style only when the lock and the reminder
         * are both on, and forbid style otherwise.
         */
        private void updateAutoSwitch(boolean enabled , boolean reminder , boolean usingLock)
        {
            if(!usingLock)
            {
                if(enabled)
                {
                    autoIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }
                else
                {
                    autoIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }
                return;
            }

            if(reminder)
            {
                if(enabled)
                {
                    autoIcon.setImageResource(R.drawable.switch_btn_open);
                }
                else
                {
                    autoIcon.setImageResource(R.drawable.switch_btn_close);
                }
            }
            else
            {
                if(enabled)
                {
                    autoIcon.setImageResource(R.drawable.switch_btn_open_forbid);
                }
                else
                {
                    autoIcon.setImageResource(R.drawable.switch_btn_close_fobid);
                }

            }

        }

        /**
         * Fades and shrinks the lock icon and name as the top block scrolls away, and asks the
         * activity to show or hide the bottom bar based on the scroll direction and whether the
         * end of the content is reached.
         */
        private void setupScrollListener()
        {
            scrollView.setListener(new Home_ScrollView.ScrollListener() {
                @Override
                public void onScrolled(int x, int y, int oldX, int oldY) {

                    Logger.log("qgl", "scrollView.getHeight=" + (scrollView.getHeight() - DeviceUtils.dpToPxFloat(130)) + "  scrollX=" + x + "  scrollY=" + y + "  oldScrollX=" + oldX + "  oldScrollY=" + oldY);
                    // oldY - y is positive when the content moves back toward the top, which is
                    // the direction that shows the bar.
                    int dy = oldY - y;


                    // The height is read on the first scroll event because it is only known after
                    // layout. A later change in the top block's height is not picked up.
                    if (!topHeightMeasured) {

                        topHeightMeasured = true;
                        topHeight = topLayout.getHeight();
                        Logger.log("topHeight=" + topHeight);

                    }

                    // Example: topHeight 600 and scrollY 150 give 1 - 150/600 = 0.75, so both
                    // views are drawn at 75% scale and alpha. Past 600 px the ratio clamps to 0.
                    float ratio = 1 - (Math.abs((float) scrollView.getScrollY()) / topHeight);


                    if (ratio <= 0) {

                        ratio = 0;
                    }
                    if (ratio >= 1) {
                        ratio = 1;
                    }

                    usingLockIcon.setScaleX(ratio);
                    usingLockIcon.setScaleY(ratio);
                    usingLockIcon.setAlpha(ratio);


                    lockNameText.setScaleX(ratio);
                    lockNameText.setScaleY(ratio);
                    lockNameText.setAlpha(ratio);

                    Logger.log("qgl settingView ", "distance=" + dy);
                    // The 20 px threshold ignores small movements, so only a clear scroll toward
                    // the top brings the bar back.
                    if (dy > 20) {
                        scrollListener.onBottomBarToggle(true);
                    }

                    View childView = scrollView
                            .getChildAt(scrollView.getChildCount() - 1);
                    // Distance from the visible bottom to the content bottom. Example: child
                    // bottom 3000, view height 1800 and scrollY 1200 give 0, meaning the end is
                    // reached, so the bar is shown.
                    int d = childView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());

                    Logger.log("qgl settingView", "d=" + d);
                    if (d == 0) {
                        scrollListener.onBottomBarToggle(true);
                    }
                    // Hiding needs both a clear scroll toward the end and not being at the very
                    // bottom, so the bar stays visible once the user reaches the last row.
                    if (d != 0 && dy < -20) {//往下滑动隐藏toolbar
                        scrollListener.onBottomBarToggle(false);
                    }
                }
            });

        }

        /**
         * Set by the activity's initViews. The scroll code calls it without a null check, so it
         * must be set before the first scroll event.
         */
        private BottomBarListener scrollListener;
        private TextView appCountText;

        public void setScrollListener(BottomBarListener scrollListener)
        {
            this.scrollListener = scrollListener;
        }

        /**
         * Privacy, auto, auto-clean and shortcuts toggle their stored value here and repaint only
         * their own switch. Every other id goes to a helper that toggles a setting or opens
         * another screen.
         */
        @Override
        public void onClick(View v) {

            switch(v.getId())
            {
                case R.id.ivUsingLock:
                    toggleLock();
                    break;
                case R.id.ivNotification:
                    toggleNotification();
                    break;
                case R.id.ivPrivacy:
                {
                    // All values are read again at click time, so repeated taps alternate even if
                    // another screen changed the pref in between.
                    boolean usingLock = LockSettings.getInstance().isUseLock();
                    boolean reminder = Prefs.getBoolean(AppContext.getContext(), "SetedReminder", true);
                    boolean privacy = Prefs.getBoolean(AppContext.getContext(), "SetedPrivacy", false);

                    Prefs.putBoolean(AppContext.getContext(), "SetedPrivacy", !privacy);
                    updatePrivacySwitch(!privacy, reminder, usingLock);
                    break;
                }
                case R.id.ivAuto:
                    {
                        boolean usingLock = LockSettings.getInstance().isUseLock();
                        boolean reminder = Prefs.getBoolean(AppContext.getContext(), "SetedReminder", true);
                        boolean auto = Prefs.getBoolean(AppContext.getContext(), "SetedAuto", true);


                        Prefs.putBoolean(AppContext.getContext(), "SetedAuto", !auto);
                        updateAutoSwitch(!auto, reminder, usingLock);
                    }
                    break;
                case R.id.rlAppSelect:
                    openRecyAppList();
                    break;

                case R.id.ivLockSound:

                    toggleLockSound();
                    break;
                case R.id.ivUnlockVibration:
                    toggleVibration();
                    break;
                case R.id.ivUnClean:
                {
                    // Auto-clean is stored in AdConfigManager; the icon is repainted with the lock
                    // state read at this moment.
                    boolean enabled = AdConfigManager.isAutoCleanEnabled();
                    boolean usingLock = LockSettings.getInstance().isUseLock();

                    AdConfigManager.setAutoCleanEnabled(!enabled);
                    updateUnCleanSwitch(!enabled, usingLock);
                }

                    break;
                case R.id.ivDisplayShortcuts:
                    {
                        boolean usingLock = LockSettings.getInstance().isUseLock();
                        boolean shortcut = Prefs.getBoolean(AppContext.getContext(), "is_app_shortcut_open", true);

                        Prefs.putBoolean(AppContext.getContext(), "is_app_shortcut_open", !shortcut);
                        updateShortcutsSwitch(!shortcut, usingLock);
                    }
                    break;
                case R.id.rlScreenShotcuts:
                    openShortcuts();
                    break;
                case R.id.rlWeather:
                    openWeather();
                    break;
                // The duplicate row opens the system's new-password screen through
                // openSetPassword.
                case R.id.rlDuplicate:
                    openSetPassword();
                    break;
                case R.id.rlSecurity:
                    openSecurity();
                    break;

                case R.id.rlSetPwd:
                    openPwdType();
                    break;
                case R.id.ivEnableIntruder:
                    toggleIntruder();
                    break;


                case R.id.rlIntruderAttempt:
                    openIntruderAttempts();
                    break;


                case R.id.rlIntruderAlbum:
                    openIntruderAlbum();
                    break;

                case R.id.rlUpdate:
                    checkUpdate();
                    break;
                case R.id.ivStar1:

                    // Each star id passes its 1-based position; only the fifth also opens the
                    // store page.
                    setStarRating(1);

                    break;
                case R.id.ivStar2:

                    setStarRating(2);

                    break;
                case R.id.ivStar3:

                    setStarRating(3);

                    break;
                case R.id.ivStar4:

                    setStarRating(4);

                    break;
                case R.id.ivStar5:

                    setStarRating(5);

                    break;
            }

        }

        /**
         * Started with request code 1 so onActivityResult can hide the overlay and unbind
         * afterwards. The overlay is shown only after the launch succeeds and only when the binder
         * has connected. If no activity handles the action, the exception is swallowed before show
         * is reached.
         */
        private void openSetPassword() {
            try {

                Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
                startActivityForResult(intent, 1);
                if (serviceBound&&(lockerBinder != null)) {
                    lockerBinder.show();
                }

            } catch (Exception ignored) {
            }


        }





        /**
         * Runs only on API 21 and later, where usage stats exist. When usage access works, the
         * monitor is stopped and this activity stops receiving its events; otherwise the
         * applocktag pref is cleared.
         */
        private void refreshAppLockWatchdog() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both checks must pass: a usage-access settings screen exists on the device, and
                // a usage query returns data, which happens only when this app has been given that
                // access.
                if (hasUsageAccessSettings()&&hasUsageStats()) {
                    try {
                        Logger.info("applockshow","removeWatchdogEvent");
                        AppLockMonitor.getInstance(AppContext.getContext()).stop();
                        AppLockMonitor.getInstance(AppContext.getContext()).removeListener(
                                WndHomeSetting.this);
                    } catch (Exception ignored) {
                    }
                } else {
                    Prefs.putBoolean(AppContext.getContext(), "applocktag", false);
                }
            }


        }

        @SuppressLint({"NewApi"})
        private boolean hasUsageAccessSettings() {
            try {
                PackageManager packageManager = AppContext.getContext().getPackageManager();
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT,
                // the ones a plain startActivity can reach.
                if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        .size() > 0) {
                    return true;
                } else {
                    return false;
                }

            } catch (Exception ignored) {
            }
            return false;
        }

        @SuppressLint({"NewApi"})
        private boolean hasUsageStats() {
            try {
                long currentTimeMillis = System.currentTimeMillis();

                UsageStatsManager usageStatsManager = (UsageStatsManager) AppContext.getContext().getApplicationContext()
                        .getSystemService(Context.USAGE_STATS_SERVICE);
                // Queries from epoch 0 to now. Without the usage-access permission the system
                // returns an empty list, which this method turns into false.
                List<UsageStats> stats = usageStatsManager.queryUsageStats(
                        UsageStatsManager.INTERVAL_BEST, 0L,
                        currentTimeMillis);
                if ((stats != null) && (!stats.isEmpty())) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ignored) {
            }
            return false;
        }


        private void openWeather() {

            Intent intent = new Intent(AppContext.getContext(),WndWeatherSetting.class);
            // A context that is not an activity can start an activity only with
            // FLAG_ACTIVITY_NEW_TASK; the other open helpers below follow the same pattern.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }

        /**
         * Turning the reminder on needs the notification-listener permission. When it is already
         * granted, the switch turns on directly; otherwise the system settings screen opens and
         * refreshSwitches sorts out the pref on return. Turning it off needs no permission.
         */
        private void toggleNotification()
        {

            boolean usingLock = LockSettings.getInstance().isUseLock();
            boolean reminder = Prefs.getBoolean(AppContext.getContext(), "SetedReminder", true);

            if (!reminder) {

                if (isNotificationListenerEnabled()) {
                    notificationIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                    AppContext.getContext(), R.drawable.switch_btn_open));
                    appSelectLayout.setEnabled(true);
                    privacyIcon.setEnabled(true);
                    autoIcon.setEnabled(true);
                    Prefs.putBoolean(AppContext.getContext(), "SetedReminder", true);
                    boolean privacy = Prefs.getBoolean(AppContext.getContext(), "SetedPrivacy", false);
                    boolean auto = Prefs.getBoolean(AppContext.getContext(), "SetedAuto", true);
                    // reminder still holds the old value, so !reminder is the new state; here
                    // true, which draws privacy and auto in their normal style when the lock is
                    // on.
                    updatePrivacySwitch(privacy, !reminder, usingLock);
                    updateAutoSwitch(auto, !reminder, usingLock);
                } else {

                    openNotificationSettings();
                }


            } else {
                notificationIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                                AppContext.getContext(), R.drawable.switch_btn_close));
                Prefs.putBoolean(AppContext.getContext(), "SetedReminder", false);
                privacyIcon.setEnabled(false);
                autoIcon.setEnabled(false);
                appSelectLayout.setEnabled(false);
                boolean privacy = Prefs.getBoolean(AppContext.getContext(), "SetedPrivacy", false);
                boolean auto = Prefs.getBoolean(AppContext.getContext(), "SetedAuto", true);
                // Here !reminder is false, so privacy and auto switch to their forbid style as the
                // reminder turns off.
                updatePrivacySwitch(privacy, !reminder, usingLock);
                updateAutoSwitch(auto, !reminder, usingLock);

            }
        }

        /**
         * Writes true before the user decides. If permission is not granted, refreshSwitches on
         * return sees no listener and writes false again.
         */
        private void openNotificationSettings() {

            Intent intent = new Intent();
            intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Prefs.putBoolean(AppContext.getContext(), "SetedReminder", true);
            AppContext.getContext().startActivity(intent);
        }

        private void openSecurity() {

            Intent intent = new Intent(AppContext.getContext(),WndSecurity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }

        private void openShortcuts() {

            Intent intent = new Intent(AppContext.getContext(),ShortCutsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }


        private void openRecyAppList() {

            Intent intent = new Intent(AppContext.getContext(),RecyAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);

        }

        /**
         * The result does not come back here. WallpaperManager reports it to whichever listener it
         * holds: LogicListener opens the store page, while LockStateListener calls rateApp.
         */
        private void checkUpdate()
        {
            int versionCode = getVersionCode();
            WallpaperManager.getInstance().checkVersion(versionCode);
        }

        /**
         * Returns 0 when the package lookup fails, so the version check is then made with 0.
         */
        private int getVersionCode()
        {
            int versionCode = 0;
            try
            {
                PackageInfo pi= AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
                versionCode = pi.versionCode;
            }
            catch(PackageManager.NameNotFoundException ex)
            {
                ex.printStackTrace();
            }
            return versionCode;

        }

        private String getVersionName()
        {
            String version = "";
            try
            {
                PackageInfo pi= AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
                version = pi.versionName;
            }
            catch(PackageManager.NameNotFoundException ex)
            {
                //ignore
            }
            return version;
        }

        /**
         * Example: count 3 paints stars 1 to 3 orange and 4 to 5 white. Only a full five-star tap
         * goes on to rateApp.
         */
        private void setStarRating(int count)
        {
            for( int i = 0 ; i < 5 ; i++)
            {
                if(i < count)
                {
                    starIcons.get(i).setImageResource(R.drawable.star_ico_orange);
                }
                else
                {
                    starIcons.get(i).setImageResource(R.drawable.star_ico_white);
                }
            }

            if(count == 5)
            {
                rateApp();
            }

        }

        /**
         * Opens this app's store page. Any exception, such as no market handler, is swallowed
         * silently.
         */
        private void rateApp()
        {
            try
            {
                String appPackageName = AppContext.getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appPackageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            }
            catch (Exception ex)
            {
            }
        }

        private void openIntruderAlbum()
        {

            Intent intent = new Intent(AppContext.getContext(),WndIntruderAlbum.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);


        }
        private void openIntruderAttempts()
        {

            // The attempts screen opens only while intruder shots are on; otherwise the tap does
            // nothing.
            if(LockSettings.getInstance().isUsingShot())
            {
                Intent intent = new Intent(AppContext.getContext(),WndIncorrectAttempt.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);

            }



        }

        private void toggleIntruder()
        {

            // The setting is flipped and the icon redrawn in its normal open or close style; no
            // other switch is refreshed.
            if(LockSettings.getInstance().isUsingShot())
            {
                //turn off.
                intruderIcon.setImageResource(R.drawable.switch_btn_close);
                LockSettings.getInstance().setUsingShot(false);
            }
            else
            {
                intruderIcon.setImageResource(R.drawable.switch_btn_open);
                LockSettings.getInstance().setUsingShot(true);
            }
        }

        private void openPwdType() {

            Intent intent = new Intent(AppContext.getContext(),WndPwdType.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }



        private void toggleVibration()
        {

            // Flips vibration and redraws only this icon in its normal style.
            if(LockSettings.getInstance().isVibration())
            {
                //turn off.
                vibrationIcon.setImageResource(R.drawable.switch_btn_close);
                LockSettings.getInstance().setVibration(false);
            }
            else
            {
                vibrationIcon.setImageResource(R.drawable.switch_btn_open);
                LockSettings.getInstance().setVibration(true);
            }

        }

        private void toggleLockSound()
        {

            // Flips sound and redraws only this icon in its normal style.
            if(LockSettings.getInstance().isSound())
            {
                //turn off.
                lockSoundIcon.setImageResource(R.drawable.switch_btn_close);
                LockSettings.getInstance().setSound(false);
            }
            else
            {
                lockSoundIcon.setImageResource(R.drawable.switch_btn_open);
                LockSettings.getInstance().setSound(true);
            }

        }

        private void toggleLock()
        {

            // The intercept flag and the icon change together with the stored lock state, in the
            // same pairing updateLockSwitch uses.
            if(LockSettings.getInstance().isUseLock())
            {
                //turn off.
                contentLayout.setIsIntercept(true);
                usingLockIcon.setImageResource(R.drawable.switch_btn_close_b);
                LockSettings.getInstance().setUseLock(false);
            }
            else
            {
                contentLayout.setIsIntercept(false);
                usingLockIcon.setImageResource(R.drawable.switch_btn_open_b);
                LockSettings.getInstance().setUseLock(true);
            }

            // Repaints every dependent switch in its normal or forbid style for the new lock state
            // and reloads the app count.
            refreshSwitches();

        }


        // the activity's listener with the home page's answer to the version check: loads still reach their pages
        private class LockStateListener extends LogicListener
        {

            @Override
            public void onWallpapersLoaded() {
                super.onWallpapersLoaded();
            }

            /**
             * The url is not used. On a newer version this opens the same store page as
             * LogicListener does, through rateApp and the application context.
             */
            @Override
            public void onVersionChecked(boolean hasNewVersion, String url) {
                if(hasNewVersion)
                {
                    rateApp();
                }
                else {
                    Toast.makeText(AppContext.getContext(),"No Update",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onThemesLoaded() {
                super.onThemesLoaded();
            }
        }

        /**
         * Counts the apps stored in NotificationStore. On first use with an empty store, it seeds
         * the store with every app from AppInfoLoader, each marked selected, then posts the count
         * to uiHandler.
         */
        private Runnable loadAppsTask = new Runnable() {
            @Override
            public void run() {

                ArrayList<AppModel> apps = NotificationStore.getInstance(AppContext.getContext()).loadAll();
                ArrayList<AppModel> loadedApps = null;


                // Seeding needs both the first-run flag, which defaults to true, and an empty
                // stored list. An empty store on a later run is left empty.
                if (Prefs.getBoolean(AppContext.getContext(), "is_first_appselected", true) && (apps.size() == 0)) {
                    try {

                        loadedApps = AppInfoLoader.loadApps(AppContext.getContext(), apps);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The list is cleared and refilled from the loader. contains, which uses
                    // AppModel's equality, keeps duplicates out of both the list and the store.
                    apps.clear();
                    for (AppModel applistBean : loadedApps) {
                        Logger.info("applistBean:pack:" + applistBean.getPackageName());
                        applistBean.setSelected(true);
                        if (!apps.contains(applistBean)) {
                            apps.add(applistBean);
                            NotificationStore.getInstance(AppContext.getContext()).addIfAbsent(applistBean);
                        }
                    }
                    // Cleared after the seeding attempt, so seeding runs at most once.
                    Prefs.putBoolean(AppContext.getContext(), "is_first_appselected", false);
                }

                // The count is boxed into msg.obj with what 0; uiHandler casts it back to int.
                Message msg = uiHandler.obtainMessage();
                msg.what = 0;
                msg.obj = apps.size();
                uiHandler.sendMessage(msg);


            }

        };


        /**
         * Bound to the main looper, so the count reaches appCountText on the UI thread no matter
         * which thread ran loadAppsTask.
         */
        private Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Logger.info("what:" + msg.what);


                switch (msg.what) {

                    case 0:

                        int size = (int) msg.obj;
                        // Example: 12 apps are shown as " (12)" next to the app selection row.
                        appCountText.setText(" (" + size + ")");

                        break;

                }
            }
        };

        //链接服务类
        private class TipServiceConnection implements ServiceConnection {
            /**
             * The cast works only if TipService returns a binder that is a TipControl, which is
             * what bindLockService relies on to show and hide the overlay.
             */
            public void onServiceConnected(ComponentName name, IBinder boundService) {
                lockerBinder = (TipControl) boundService;
            }

            /**
             * Nothing is cleared here, so lockerBinder keeps its last reference after a
             * disconnect.
             */
            public void onServiceDisconnected(ComponentName name) {
            }
        }




    }

    /**
     * App tab. Its list comes from the ClinkAdManager feed plus, when one loads, a Facebook native
     * ad in row 0. Loading chains loadClinkAds, then loadFacebookAd, then the native-ad listener,
     * which fills the adapter and decides between the list and the tip view.
     */
    public class AppPage
    {

        private View rootView;
        private RippleView ripple;
        private SwipeRefreshLayout swipeLayout;
        private RecyclerView recyclerView;
        private AppAdapter adapter;
        private LinearLayoutManager layoutManager;

        /**
         * adLoaded decides whether onBindViewHolder draws row 0 from nativeAd or from the feed
         * list. It is set only by the native-ad listener.
         */
        private NativeAd nativeAd;
        private boolean adLoaded;

        /**
         * Shown in place of the list when there is nothing to show or no network; tapping the icon
         * reloads the whole chain.
         */
        private ImageView tipIcon;
        private TextView  tipText;

        public View createView()
        {

            initViews();

            // The ad chain starts on every createView, so each switch to the app tab fetches
            // again.
            loadClinkAds();

            setupListeners();

            return rootView;

        }

        private void initViews()
        {
            rootView = View.inflate(AppContext.getContext(),R.layout.home_setting_app,null);

            ripple = (RippleView)rootView.findViewById(R.id.ripp);
            swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
            recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);

            tipIcon = (ImageView)rootView.findViewById(R.id.ivTip);
            tipText = (TextView)rootView.findViewById(R.id.tvTip);


            layoutManager = new LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new AppAdapter(AppContext.getContext());
            recyclerView.setAdapter(adapter);

        }

        /**
         * Starts the ad feed load. The native ad is requested only after the feed reports
         * completion, so the native-ad listener always finds the feed's list ready in
         * ClinkAdManager.getAdList.
         */
        private void loadClinkAds()
        {

            ClinkAdManager.loadAds(new ClinkAdManager.AdLoadCallback() {
                @Override
                public void onComplete() {

                    // Posting through handler runs loadFacebookAd on the main thread, whatever
                    // thread ClinkAdManager reports on, since its callbacks change views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFacebookAd();
                        }
                    });


                }
            });


        }

        /**
         * Builds a NativeAd for the placement and registers the anonymous listener below through
         * a(...). Its callbacks merge the native ad with the feed list and pick which view to
         * show.
         */
        private void loadFacebookAd()
        {

            nativeAd = new NativeAd(WndHomeSetting.this,"YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
            nativeAd.a(new com.facebook.ads.a_2() {
                @Override
                public void a(com.facebook.ads.b ad)
                {
                    // This one-argument a ends the refresh spinner, marks the native ad as loaded
                    // and puts a placeholder in front of the feed list, so the native ad gets row
                    // 0.
                    super.a(ad);

                    Logger.log("qgl facebookad","获取成功了");


                    swipeLayout.setRefreshing(false);
                    adLoaded = true;

                    if(adapter != null)
                    {
                        List<ApkInfo> list = ClinkAdManager.getAdList();
                        if(list != null)
                        {
                            // The blank ApkInfo is only a slot. onBindViewHolder fills row 0 from
                            // nativeAd when adLoaded is true. The insert goes into the list object
                            // that getAdList returned.
                            list.add(0,new ApkInfo());
                            if(list.size() > 1)
                            {
                                // Pings start at index 1, skipping the blank placeholder. Example:
                                // a feed of 4 entries becomes 5, and impressions are sent for
                                // indices 1 to 4.
                                for( int i = 1 ; i < list.size() ; i++)
                                {
                                    WallpaperManager.getInstance().sendPing(list.get(i).impressionUrl);
                                }
                            }

                            adapter.setApps(list);
                            adapter.notifyDataSetChanged();
                            tipIcon.setVisibility(View.GONE);
                            tipText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                    }


                }

                @Override
                public void a(com.facebook.ads.b ad, com.facebook.ads.d error) {
                    // This two-argument a is the failure path. The feed list is used without a
                    // placeholder, and adLoaded false keeps row 0 as an ordinary feed row.
                    super.a(ad, error);

                    Logger.log("qgl facebookad","获取失败了  "+error.b());
                    swipeLayout.setRefreshing(false);
                    adLoaded = false;

                    List<ApkInfo> list = ClinkAdManager.getAdList();
                    if(adapter != null && list != null && list.size() > 0)
                    {
                        adapter.setApps(list);
                        // Without a placeholder every entry is a real feed item, so the loop
                        // starts at 0.
                        for( int i = 0 ; i < list.size() ; i++)
                        {
                            WallpaperManager.getInstance().sendPing(list.get(i).impressionUrl);
                        }
                        adapter.notifyDataSetChanged();

                    }

                    // With no network the tip is shown even if an older feed list is in the
                    // adapter. With a network, the list shows only when the feed has entries.
                    if( !DeviceUtils.isNetworkAvailable())
                    {
                        //显示没网路
                        tipIcon.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    }
                    else
                    {
                        if(list != null && list.size() > 0)
                        {
                            tipIcon.setVisibility(View.GONE);
                            tipText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            tipIcon.setVisibility(View.VISIBLE);
                            tipText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    }

                }

                @Override
                public void b(com.facebook.ads.b ad) {
                    super.b(ad);

                }
            });

            nativeAd.a();



        }

        /**
         * Pull-to-refresh and the tip icon both restart the ad chain, and the ripple returns to
         * the home tab.
         */
        private void setupListeners()
        {

            swipeLayout.setColorSchemeResources(R.color.titlecolor);
            // The finger must pull 200 px before a refresh starts.
            swipeLayout.setDistanceToTriggerSync(200);
            swipeLayout.setProgressBackgroundColorSchemeResource(R.color.refreshcolor);
            swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    loadClinkAds();

                }
            });

            tipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadClinkAds();
                }
            });

            ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView v) {
                    // The ripple view calls this once its animation has finished, so the tab
                    // changes after the ripple effect ends.
                    showHomeTab();
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    Logger.log("qgllll", "dx=" + dx + "  dy=" + dy);

                    // RecyclerView's dy is negative when scrolling toward the first row, the
                    // opposite sign of MainPage's oldY - y, so both pages show the bar when moving
                    // toward the top.
                    if(dy < -20)
                    {
                        animateBottomBar(true);
                    }

                    boolean isAtEnd = isAtEnd();

                    if(isAtEnd)
                    {
                        animateBottomBar(true);
                    }

                    if(!isAtEnd)
                    {
                        // Hiding needs a clear scroll toward the end while the last row is not yet
                        // visible.
                        if(dy > 20)
                        {
                            animateBottomBar(false);
                        }

                    }

                }
            });

        }

        /**
         * True when the last adapter row is visible. With an empty list, itemCount - 1 is -1 and
         * the layout manager also reports -1 for no visible item, so an empty list counts as at
         * the end.
         */
        private boolean isAtEnd()
        {

            int lastVisiblePosition=layoutManager.findLastVisibleItemPosition();
            int itemCount = recyclerView.getAdapter().getItemCount();
            int lastPosition = itemCount - 1;
            Logger.log("qgl linearLayoutManager ","lastVisiablePosition="+lastVisiblePosition+" lastPosition="+lastPosition);
            return lastVisiblePosition==lastPosition;

        }

        /**
         * One layout serves both kinds of row: the native ad at position 0 when adLoaded is set,
         * and feed entries everywhere else.
         */
        private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {

            private Context context;
            private List<ApkInfo> apps;

            private Random random;

            public AppAdapter(Context context)
            {
                this.context = context;

                // One Random for the adapter's life, used to give some feed rows a different star
                // image.
                random = new Random();
            }

            public void setApps(List<ApkInfo> apps)
            {

                // Only the reference is stored; callers call notifyDataSetChanged after setting
                // the list.
                this.apps = apps;

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View view = View.inflate(context, R.layout.home_setting_app_item,null);

                DeviceUtils.clearView(view);

                return new AppViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {


                AppViewHolder appViewHolder = (AppViewHolder)holder;

                // Row 0 is drawn from the native ad only when c() and d() are both non-null and
                // each has a non-empty a(). If any check fails, the row keeps whatever the holder
                // showed before.
                if(position == 0 && adLoaded)
                {

                    if( nativeAd.c() != null && !TextUtils.isEmpty(nativeAd.c().a()) && nativeAd.d() != null && !TextUtils.isEmpty(nativeAd.d().a()))
                    {
                        // The a() strings of c() and d() are loaded by Picasso into the icon and
                        // the banner.
                        Picasso.with(context).load(nativeAd.c().a()).into(appViewHolder.iconImage);
                        Picasso.with(context).load(nativeAd.d().a()).into(appViewHolder.bannerImage);

                        appViewHolder.titleText.setText(nativeAd.e());
                        appViewHolder.subtitleText.setVisibility(View.VISIBLE);
                        appViewHolder.toolsText.setVisibility(View.GONE);
                        appViewHolder.starLayout.setVisibility(View.GONE);
                        appViewHolder.subtitleText.setText(nativeAd.f());
                        appViewHolder.downloadText.setText(nativeAd.g());
                        // Native rows use 10 dp text for the download label, and feed rows reset
                        // it to 14 dp, since holders are recycled between the two kinds.
                        appViewHolder.downloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);

                        nativeAd.a(appViewHolder.rootLayout);
                    }


                }
                else
                {
                    // Feed rows undo what the native-ad row changed: subtitle hidden, tools text
                    // and star row shown.
                    appViewHolder.subtitleText.setVisibility(View.GONE);
                    appViewHolder.toolsText.setVisibility(View.VISIBLE);
                    appViewHolder.starLayout.setVisibility(View.VISIBLE);

                    String appIcon = apps.get(position).iconUrl;
                    String bannerUrl = apps.get(position).bannerUrl;
                    String appName = apps.get(position).title;
                    final String clickUrl = apps.get(position).clickUrl;

                    Picasso.with(context).load(appIcon).into(appViewHolder.iconImage);
                    Picasso.with(context).load(bannerUrl).into(appViewHolder.bannerImage);

                    appViewHolder.titleText.setText(appName);

                    // About one row in five gets the white star image in its fifth star slot.
                    if(random.nextInt(5) == 0)
                    {
                        appViewHolder.starIcon.setImageResource(R.drawable.app_star_ico_white);

                    }

                    appViewHolder.downloadText.setText("DOWNLOAD");
                    appViewHolder.downloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

                    // The download label and the banner do the same thing: open clickUrl in
                    // AdWebView with a loading dialog that closes when the market opens or on
                    // timeout.
                    appViewHolder.downloadText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            final LoadingDialog loadingDialog = new LoadingDialog(WndHomeSetting.this);
                            loadingDialog.show();

                            AdWebView.create(WndHomeSetting.this)
                                    .loadUrl(clickUrl, new AdWebView.AdWebViewListener() {
                                        @Override
                                        public void onMarketOpened() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onTimeout() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                        }
                    });

                    appViewHolder.bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final LoadingDialog loadingDialog = new LoadingDialog(WndHomeSetting.this);
                            loadingDialog.show();

                            AdWebView.create(WndHomeSetting.this)
                                    .loadUrl(clickUrl, new AdWebView.AdWebViewListener() {


                                        @Override
                                        public void onMarketOpened() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onTimeout() {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                        }
                    });

                }




            }

            @Override
            public int getItemCount() {

                // 0 before setApps, so the empty list shows nothing until the ad chain reports.
                return apps == null ? 0 : apps.size();

            }


            private class AppViewHolder extends RecyclerView.ViewHolder
            {
                private ImageView iconImage;
                private TextView  titleText;
                private ImageView starIcon;
                private TextView  downloadText;

                private RelativeLayout rootLayout;
                private ImageView bannerImage;
                private TextView subtitleText;
                private TextView toolsText;

                private LinearLayout starLayout;

                public AppViewHolder(View view)
                {
                    super(view);

                    rootLayout = (RelativeLayout)view.findViewById(R.id.rlRoot);
                    iconImage = (ImageView)view.findViewById(R.id.ivAppIcon);
                    titleText = (TextView)view.findViewById(R.id.tvAppName);
                    starIcon = (ImageView)view.findViewById(R.id.ivAppStar5);
                    downloadText = (TextView)view.findViewById(R.id.tvDownLoad);

                    bannerImage = (ImageView)view.findViewById(R.id.ivBanner);
                    subtitleText = (TextView)view.findViewById(R.id.tvSubTitle);
                    toolsText = (TextView)view.findViewById(R.id.tvAppTools);

                    starLayout = (LinearLayout)view.findViewById(R.id.llStar);
                }
            }

        }

    }

    /**
     * Wallpaper tab. A three-column grid has a header with the daily-wallpaper switches, a center
     * row, a custom-image cell, then the wallpapers and three blank cells. It fills from
     * WallpaperManager's sorted cache and loads more pages as the user reaches the end.
     */
    private class WallpaperPage
    {

        private View rootView;
        private RippleView ripple;
        private RecyclerView recyclerView;
        private GridLayoutManager layoutManager;
        private WallpaperAdapter adapter;

        public View createView()
        {

            initViews();
            setupListeners();
            refresh();

            return rootView;
        }

        /**
         * adapter is null until the first createView, so a load finishing earlier is ignored;
         * refresh fills the grid again when the tab opens.
         */
        public void setWallpapers(ArrayList<WallpaperBean> wallpaperList)
        {

            if(adapter != null)
            {
                adapter.setWallpapers(wallpaperList);
                adapter.notifyDataSetChanged();
            }


        }

        public void notifyDataChanged()
        {
            if(adapter != null)
            {
                adapter.notifyDataSetChanged();

            }

        }

        /**
         * A sorted cache of 3 or more is used as is. Otherwise any unsorted list is shown while a
         * new load is started. Example: a cache of 2 shows the raw list and calls
         * loadWallpapers(true), whose result reaches onWallpapersLoaded.
         */
        public void refresh()
        {

            ArrayList<WallpaperBean> cachedList = WallpaperManager.getInstance().getSortedWallpapers();
            if(cachedList != null && cachedList.size() >= 3)
            {
                // wallpaperPage is the activity's field holding this same instance, so this is a
                // call on itself.
                wallpaperPage.setWallpapers(cachedList);
            }
            else
            {
                ArrayList<WallpaperBean> wallpaperList = WallpaperManager.getInstance().getWallpapers();

                if( wallpaperList != null && wallpaperList.size() > 0)
                {
                    wallpaperPage.setWallpapers(wallpaperList);
                }

                // The true argument is passed for the refresh case; the scroll listener passes
                // false when it reaches the end.
                WallpaperManager.getInstance().loadWallpapers(true);

            }

        }

        private void initViews()
        {

            rootView = View.inflate(WndHomeSetting.this,R.layout.home_setting_wallpaper,null);
            DeviceUtils.clearView(rootView);

            ripple = (RippleView)rootView.findViewById(R.id.ripp);
            recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);

            // Three columns; the span lookup in the adapter makes the header and center rows fill
            // the full width.
            layoutManager = new GridLayoutManager(WndHomeSetting.this,3);

            adapter = new WallpaperAdapter();

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);


        }

        private void setupListeners()
        {

            ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView v) {
                    // The ripple returns to the home tab once its animation ends.
                    showHomeTab();
                }
            });

            // The same show and hide rules as the app tab. Reaching the end also loads the next
            // batch while WallpaperManager reports more.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    Logger.log("qgllll", "dx=" + dx + "  dy=" + dy);

                    if (dy < -20) {
                        animateBottomBar(true);
                    }

                    boolean isAtBottom = isAtBottom();

                    if (isAtBottom) {

                        // Every scroll event at the bottom while more exist calls
                        // loadWallpapers(false); the method offers no guard here against repeated
                        // calls during one load.
                        if (WallpaperManager.getInstance().hasMoreWallpapers()) {
                            WallpaperManager.getInstance().loadWallpapers(false);
                        }
                    }

                    Logger.log("qgl wallpaper ", "isbottom=" + isAtBottom + " ismore=" + WallpaperManager.getInstance().hasMoreWallpapers() + " dy=" + dy);

                    if (isAtBottom) {
                        // The bar reappears at the bottom only once no more wallpapers exist, so
                        // it does not get in the way while pages are still loading.
                        if (!WallpaperManager.getInstance().hasMoreWallpapers()) {
                            animateBottomBar(true);
                        }

                    }

                    if (!isAtBottom) {
                        if (dy > 20) {
                            animateBottomBar(false);
                        }

                    }

                }
            });

        }

        /**
         * Example: 30 wallpapers give 36 items, positions 3 to 32 hold wallpapers and 33 to 35 are
         * blank cells. Bottom is reached once position 33 is visible, that is, when a blank cell
         * shows.
         */
        private boolean isAtBottom()
        {

            int lastVisiblePosition=layoutManager.findLastVisibleItemPosition();//最后一个可见的item
            int itemCount = recyclerView.getAdapter().getItemCount();//获取总数量

            return lastVisiblePosition >= itemCount - 3;

        }

        /**
         * Positions 0, 1 and 2 are the header, center and custom cells. Wallpaper i sits at
         * position i + 3, and three blank cells follow the last wallpaper.
         */
        private class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {

            private ArrayList<WallpaperBean> wallpapers;

            public void setWallpapers(ArrayList<WallpaperBean> wallpaperList)
            {

                wallpapers = wallpaperList;
                Logger.log("qgl壁纸数据","adapter data.size="+wallpaperList.size());

            }

            /**
             * Positions 0 to 2 map to types 0 to 2 and every later position to type 3;
             * onCreateViewHolder and the span lookup both key on these numbers.
             */
            @Override
            public int getItemViewType(int position) {

                int itemType = 0;
                if(position == 0)
                {
                    itemType = 0;
                }
                else if(position == 1)
                {
                    itemType = 1;
                }
                else if(position == 2)
                {
                    itemType = 2;
                }
                else
                {
                    itemType = 3;
                }

                return itemType;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {

                            // Header and center rows span the whole width
                            return (WallpaperAdapter.this.getItemViewType(position) == 0) ? gridManager.getSpanCount() : ((WallpaperAdapter.this.getItemViewType(position) == 1) ? gridManager.getSpanCount() : 1);
                        }
                    });


                }

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                RecyclerView.ViewHolder holder = null;
                View view;
                // The checks run in the order 0, 2, 1; every remaining type, which is 3, becomes a
                // wallpaper cell.
                if(viewType == 0)
                {
                    view = View.inflate(WndHomeSetting.this,R.layout.wallpaper_setting_head,null);

                    DeviceUtils.clearView(view);

                    holder =  new HeadHolder(view);
                }
                else if(viewType == 2)
                {
                    view = View.inflate(WndHomeSetting.this,R.layout.custom_view,null);

                    DeviceUtils.clearView(view);

                    holder =  new CustomHolder(view);

                }
                else if(viewType == 1)
                {
                    view = View.inflate(WndHomeSetting.this,R.layout.wallpaper_setting_center,null);

                    DeviceUtils.clearView(view);

                    holder =  new CenterHolder(view);
                }
                else
                {
                    view = View.inflate(WndHomeSetting.this,R.layout.wallpaper_item,null);

                    DeviceUtils.clearView(view);

                    holder =  new WallpaperItemHolder(view);
                }

                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // Each holder kind needs its own binding: switch state for the header, the image
                // picker for the custom cell, nothing for the center, and data or blank filling
                // for wallpaper cells.
                if(holder instanceof HeadHolder)
                {
                    final HeadHolder head = (HeadHolder)holder;

                    // The WiFi-only row is visible only while daily wallpaper is on, and the click
                    // handler below keeps the same pairing.
                    if(LockSettings.getInstance().isUseActivateDaliyWallpaper())
                    {
                        head.dailyIcon.setImageResource(R.drawable.switch_btn_open);
                        head.wifiOnlyLayout.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        head.dailyIcon.setImageResource(R.drawable.switch_btn_close);
                        head.wifiOnlyLayout.setVisibility(View.GONE);
                    }


                    if(LockSettings.getInstance().isOnlyDownLoadWifi())
                    {
                        //ON
                        head.wifiIcon.setImageResource(R.drawable.switch_btn_open);
                    }
                    else
                    {
                        //OFF
                        head.wifiIcon.setImageResource(R.drawable.switch_btn_close);
                    }

                    // Listeners are set again on each bind. They read LockSettings at click time,
                    // so a tap always flips the stored value rather than the value shown when the
                    // cell was bound.
                    head.dailyIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(LockSettings.getInstance().isUseActivateDaliyWallpaper())
                            {
                                //已开启需要关闭
                                LockSettings.getInstance().setUseActivateDaliyWallpaper(false);
                                head.dailyIcon.setImageResource(R.drawable.switch_btn_close);
                                head.wifiOnlyLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                //没有开启，需要开启
                                LockSettings.getInstance().setUseActivateDaliyWallpaper(true);
                                head.dailyIcon.setImageResource(R.drawable.switch_btn_open);
                                head.wifiOnlyLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                    head.wifiIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(LockSettings.getInstance().isOnlyDownLoadWifi())
                            {
                                //已经开启了，需要关闭
                                LockSettings.getInstance().setOnlyDownLoadWifi(false);
                                head.wifiIcon.setImageResource(R.drawable.switch_btn_close);
                            }
                            else
                            {
                                //没有开启，需要开启
                                LockSettings.getInstance().setOnlyDownLoadWifi(true);
                                head.wifiIcon.setImageResource(R.drawable.switch_btn_open);
                            }
                        }
                    });

                }
                else if(holder instanceof CustomHolder)
                {
                    final CustomHolder custom = (CustomHolder)holder;
                    // Opens any image picker with request code 0; onActivityResult decodes the
                    // chosen image and stores it as the custom wallpaper.
                    custom.customLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            Intent intentPickAvatar = new Intent("android.intent.action.GET_CONTENT");
                            intentPickAvatar.setType("image/*");
                            startActivityForResult(intentPickAvatar, 0);


                        }
                    });

                }
                else if(holder instanceof CenterHolder)
                {

                }
                else
                {
                    final WallpaperItemHolder item = (WallpaperItemHolder)holder;

                    // Positions past the last wallpaper are the three blank cells, handled in the
                    // else branch.
                    if(position < wallpapers.size() + 3)
                    {
                        // The three fixed cells come first, so wallpaper index = position - 3;
                        // position 5 shows wallpapers.get(2).
                        final WallpaperBean wallpaper = wallpapers.get(position - 3);


                        // Use type 6 is set for bundled drawables, 7 for network images and 8 for
                        // a custom image. For 6 and 7 the icon marks the cell whose id matches the
                        // stored id; for 8 every icon is hidden; any other value leaves the icon
                        // as it was bound before.
                        int useType = LockSettings.getInstance().getCurrentUseType();

                        int net = wallpaper.id;
                        int now = LockSettings.getInstance().getCurrentWallpaperId();
                        if (useType == 6)
                        {
                            if(net == now)
                            {
                                item.selectIcon.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                item.selectIcon.setVisibility(View.GONE);
                            }
                        }
                        if (useType == 7)
                        {
                            if(net == now)
                            {
                                item.selectIcon.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                item.selectIcon.setVisibility(View.GONE);
                            }
                        }
                        if (useType == 8)
                        {

                            item.selectIcon.setVisibility(View.GONE);
                        }

                        final int resid = wallpapers.get(position - 3).resid;


                        item.descriptionLayout.setVisibility(View.VISIBLE);

                        // A positive resid marks a bundled drawable, drawn directly without a
                        // progress bar. Otherwise the image is fetched from originUrl.
                        if (resid > 0)
                        {

                            // The label is one fixed text for normal_bg and another for every
                            // other bundled drawable.
                            if(resid == R.drawable.normal_bg)
                            {
                                item.nameText.setText("2017.01.01");
                            }
                            else
                            {
                                item.nameText.setText("2017.01.02");
                            }


                            item.progressBar.setVisibility(View.GONE);
                            item.image.setImageResource(resid);

                            item.image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The current id is read again at click time, since another
                                    // cell may have been applied after this one was bound.
                                    int now = LockSettings.getInstance().getCurrentWallpaperId();
                                    if (wallpaper.id == now) {
                                        Logger.log("qgl", "点击了正在使用的壁纸 id=" + now);
                                    }
                                    else
                                    {

                                        final NormalThemeDialog normalDialog = new NormalThemeDialog(WndHomeSetting.this);
                                        // Mode 0 with a resource id previews the bundled drawable;
                                        // the network branch uses mode 1 with a url.
                                        normalDialog.setContent(0, resid, "" , -1);
                                        normalDialog.setConfirmListener(new NormalThemeDialog.OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {

                                                // Applying a wallpaper while theme 10004 or 10005 is
                                                // in use switches the theme back to 10000; other
                                                // themes are kept.
                                                int usingTheme = LockSettings.getInstance().getUsingThemeIndex();

                                                //部分主题需要重置成默认主题
                                                if(usingTheme == 10004 || usingTheme == 10005)
                                                {

                                                    LockSettings.getInstance().setUsingThemeIndex(10000);

                                                }


                                                //显示选中框
                                                item.selectIcon.setVisibility(View.VISIBLE);
                                                //更新时间
                                                LockSettings.getInstance().updateBgCurrentTime();
                                                // Use type 6 marks a bundled drawable, and the next
                                                // bind shows the select icon where ids match.
                                                LockSettings.getInstance().setCurrentUseType(6);

                                                // Each bundled drawable gets its own fixed resid
                                                // code and wallpaper id. Later binds compare that id
                                                // with wallpaper.id to decide which cell shows the
                                                // select icon.
                                                if(resid == R.drawable.normal_bg)
                                                {
                                                    LockSettings.getInstance().setCurrentResid(100000);
                                                    LockSettings.getInstance().setCurrentWallpaperId(-1);
                                                }

                                                if(resid == R.drawable.halloween_bg)
                                                {
                                                    LockSettings.getInstance().setCurrentResid(1000001);
                                                    LockSettings.getInstance().setCurrentWallpaperId(-2);
                                                }

                                                LockSettings.getInstance().updateCurrentClickWallpaperDay();
                                                //设置壁纸bitmap
                                                Bitmap bitmap = DeviceUtils.drawableToBitmap(
                                                        ContextCompat.getDrawable(WndHomeSetting.this,resid));

                                                // The drawable is turned into a bitmap and set as
                                                // the wallpaper right away, unlike the network
                                                // branch, which goes through setWallpaperFromCache.
                                                LockSettings.getInstance().setWallpaperBitmap(bitmap);

                                                // A full repaint removes the select icon from the
                                                // cell that was active before.
                                                WallpaperAdapter.this.notifyDataSetChanged();
                                            }
                                        });
                                        normalDialog.show();

                                    }

                                }
                            });




                        }
                        else
                        {

                            //显示日期
                            item.nameText.setText(wallpapers.get(position - 3).show_date);

                            // Loaded at 197x107 dp with placeholder and error images. The click
                            // listener is set only in onSuccess, so a cell whose image is still
                            // loading or failed cannot be chosen.
                            Picasso.with(AppContext.getContext())
                                    .load(wallpaper.originUrl)
                                    .resize(DeviceUtils.dpToPxInt(197), DeviceUtils.dpToPxInt(107))
                                    .placeholder(R.drawable.image_ico_default)
                                    .error(R.drawable.image_ico_fail)
                                    .into(item.image, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                            item.progressBar.setVisibility(View.GONE);

                                            item.image.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    int now = LockSettings.getInstance().getCurrentWallpaperId();
                                                    if(wallpaper.id == now)
                                                    {
                                                        Logger.log("qgl","点击了正在使用的壁纸 id="+now);
                                                    }
                                                    else
                                                    {

                                                        final NormalThemeDialog normalDialog = new NormalThemeDialog(WndHomeSetting.this);
                                                        // Mode 1 previews the network image by its url.
                                                        normalDialog.setContent(1, 0, wallpaper.originUrl, -1);
                                                        normalDialog.setConfirmListener(new NormalThemeDialog.OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm() {

                                                                int usingTheme = LockSettings.getInstance().getUsingThemeIndex();

                                                                //部分主题需要重置成默认主题
                                                                if(usingTheme == 10004 || usingTheme == 10005)
                                                                {

                                                                    LockSettings.getInstance().setUsingThemeIndex(10000);

                                                                }

                                                                LockSettings.getInstance().updateCurrentClickWallpaperDay();
                                                                item.selectIcon.setVisibility(View.VISIBLE);
                                                                // The id, use type 7 and url are stored together;
                                                                // setWallpaperFromCache then takes the image for
                                                                // that url.
                                                                LockSettings.getInstance().setCurrentWallpaperId(wallpaper.id);
                                                                //更新时间
                                                                LockSettings.getInstance().updateBgCurrentTime();
                                                                LockSettings.getInstance().setCurrentUseType(7);
                                                                LockSettings.getInstance().setCurrentUseNetUrl(wallpaper.originUrl);
                                                                LockSettings.getInstance().setWallpaperFromCache(wallpaper.originUrl);
                                                                WallpaperAdapter.this.notifyDataSetChanged();
                                                            }
                                                        });
                                                        normalDialog.show();

                                                    }

                                                }
                                            });
                                        }

                                        // On failure Picasso shows the error drawable; the
                                        // progress bar keeps its current visibility and no click
                                        // listener is set.
                                        @Override
                                        public void onError() {

                                        }
                                    });


                        }



                    }
                    else
                    {

                        // Recycled holders may still carry a wallpaper's image, icon and listener,
                        // so the blank cell clears all of them.
                        item.selectIcon.setVisibility(View.GONE);
                        item.image.setImageResource(R.drawable.nothing);
                        item.progressBar.setVisibility(View.GONE);
                        item.descriptionLayout.setVisibility(View.GONE);
                        item.image.setOnClickListener(null);

                    }


                }

            }

            @Override
            public int getItemCount() {

                // null gives 3, so the header, center and custom cells show before any data.
                // Otherwise the count adds three fixed cells and three blank cells: 30 wallpapers
                // give 36.
                return wallpapers == null ? 3 : wallpapers.size() + 3 + 3;

            }

            private class WallpaperItemHolder extends RecyclerView.ViewHolder
            {

                private ImageView image;
                private ImageView selectIcon;
                private ProgressBar progressBar;
                private RelativeLayout descriptionLayout;
                private TextView nameText;

                public WallpaperItemHolder(View view)
                {
                    super(view);
                    image = (ImageView)view.findViewById(R.id.ivWallpaper);
                    selectIcon = (ImageView)view.findViewById(R.id.ivSelect);
                    progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
                    descriptionLayout = (RelativeLayout)view.findViewById(R.id.rlDes);
                    nameText = (TextView)view.findViewById(R.id.tvName);

                }
            }

            private class CustomHolder extends RecyclerView.ViewHolder
            {
                private RelativeLayout customLayout;
                public CustomHolder(View view)
                {
                    super(view);
                    customLayout = (RelativeLayout)view.findViewById(R.id.rlCustom);
                }
            }

            private class CenterHolder extends RecyclerView.ViewHolder
            {
                public CenterHolder(View view)
                {
                    super(view);

                }
            }

            /**
             * Holds the daily-wallpaper and WiFi-only switches; the WiFi row is shown only while
             * daily wallpaper is on.
             */
            private class HeadHolder extends RecyclerView.ViewHolder
            {
                private RelativeLayout wifiOnlyLayout;
                private ImageView dailyIcon;
                private ImageView wifiIcon;
                public HeadHolder(View view)
                {
                    super(view);
                    dailyIcon = (ImageView)view.findViewById(R.id.ivDaliy);
                    wifiIcon = (ImageView)view.findViewById(R.id.ivWifi);
                    wifiOnlyLayout = (RelativeLayout)view.findViewById(R.id.rlOnlyDownWifi);
                }
            }

        }

    }

    /**
     * Theme tab. A three-column grid lists themes from WallpaperManager followed by three blank
     * cells. Taps open a dialog that applies the theme, starts a share for 10001, or sends the
     * user to install or open a separate theme package.
     */
    public class ThemePage
    {

        private View rootView;
        private RippleView ripple;
        private RecyclerView recyclerView;
        private ThemeAdapter adapter;
        private GridLayoutManager layoutManager;

        public View createView()
        {

            initViews();
            setupListeners();
            refresh();

            return rootView;
        }

        private void initViews()
        {

            rootView = View.inflate(AppContext.getContext(),R.layout.home_setting_theme,null);
            ripple = (RippleView)rootView.findViewById(R.id.ripp);
            recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);

            layoutManager = new GridLayoutManager(AppContext.getContext(),3);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThemeAdapter(AppContext.getContext());
            recyclerView.setAdapter(adapter);

        }

        /**
         * Same rule as WallpaperPage.refresh: a sorted cache of 3 or more is used, otherwise any
         * raw list is shown and loadThemes(true) starts, with results coming back through
         * onThemesLoaded.
         */
        public void refresh()
        {

            ArrayList<WallpaperBean> cachedList = WallpaperManager.getInstance().getSortedThemes();
            if(cachedList != null && cachedList.size() >= 3)
            {
                themePage.setWallpapers(cachedList);
            }
            else
            {
                ArrayList<WallpaperBean> themeList = WallpaperManager.getInstance().getThemes();
                if( themeList != null && themeList.size() > 0)
                {
                    themePage.setWallpapers(themeList);
                }
                WallpaperManager.getInstance().loadThemes(true);
            }
        }

        private void setupListeners()
        {

            ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView v) {
                    showHomeTab();
                }
            });

            // The same show and hide rules for the bar as the wallpaper tab; reaching the end
            // loads more themes while WallpaperManager reports more.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if(dy < -20)
                    {
                        animateBottomBar(true);
                    }

                    boolean isAtBottom = isAtBottom();
                    if(isAtBottom)
                    {

                        // Paging uses hasMoreThemes, so the next batch is requested with
                        // loadThemes(false).
                        if(WallpaperManager.getInstance().hasMoreThemes())
                        {
                            WallpaperManager.getInstance().loadThemes(false);
                        }

                    }

                    Logger.log("qgl wallpaper ", "isbottom=" + isAtBottom + " ismore=" + WallpaperManager.getInstance().hasMoreWallpapers() + " dy=" + dy);
                    if (isAtBottom) {

                        if (!WallpaperManager.getInstance().hasMoreWallpapers()) {
                            animateBottomBar(true);
                        }

                    }

                    if(!isAtBottom)
                    {
                        if(dy > 20)
                        {
                            animateBottomBar(false);
                        }

                    }

                }
            });

        }

        /**
         * Example: 9 themes give 12 items, and bottom is reported once position 6 or later is
         * visible, which is two rows before the end of the three-column grid.
         */
        private boolean isAtBottom()
        {

            int lastVisiblePosition=layoutManager.findLastVisibleItemPosition();//最后一个可见的item
            int itemCount = recyclerView.getAdapter().getItemCount();//获取总数量

            return lastVisiblePosition >= itemCount - 3 - 3;


        }

        /**
         * Unlike WallpaperPage, a null list is checked here and ignored, so the adapter keeps its
         * previous data.
         */
        public void setWallpapers(ArrayList<WallpaperBean> wallpaperList)
        {

            if(adapter != null && wallpaperList != null)
            {
                adapter.setWallpapers(wallpaperList);
                adapter.notifyDataSetChanged();
            }


        }

        public void notifyDataChanged()
        {
            if(adapter != null)
            {
                adapter.notifyDataSetChanged();
            }

        }

        /**
         * All cells share the wallpaper_item layout. Positions below wallpapers.size() are themes
         * and the rest are blank cells.
         */
        private class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {
            private Context context;
            public ThemeAdapter(Context context)
            {
                this.context = context;
            }

            private ArrayList<WallpaperBean> wallpapers;

            public void setWallpapers(ArrayList<WallpaperBean> wallpaperList)
            {

                wallpapers = wallpaperList;

            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View view = View.inflate(context,R.layout.wallpaper_item,null);
                DeviceUtils.clearView(view);
                return new ThemeViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                ThemeViewHolder themeViewHolder = (ThemeViewHolder)holder;

                // Positions at or past the list size are the three blank cells added by
                // getItemCount.
                if(position < wallpapers.size())
                {

                    final int themeId = wallpapers.get(position).themeId;
                    final int resid = wallpapers.get(position).resid;
                    final String url = wallpapers.get(position).originUrl;
                    final int usingThemeId = LockSettings.getInstance().getUsingThemeIndex();

                    themeViewHolder.progressBar.setVisibility(View.GONE);

                    // A positive resid is a bundled preview; otherwise the preview comes from url.
                    if(resid > 0)
                    {
                        themeViewHolder.image.setImageResource(resid);
                    }
                    else
                    {
                        Picasso.with(AppContext.getContext()).load(url).into(themeViewHolder.image);

                        // A configured theme also gets its url downloaded into its cache path if
                        // missing; applyTheme later checks that path with
                        // DownloadPolicy.isDownloaded.
                        for( int i = 0 ; i < themeIds.length ; i++)
                        {
                            if(themeId == themeIds[i])
                            {
                                ImageLoader.getInstance().downloadIfMissing(url, themeCachePaths[i], themePackageNames[i]);
                            }
                        }
                    }

                    // The select icon marks the theme whose id equals LockSettings' using theme
                    // index.
                    if(usingThemeId == themeId)
                    {
                        themeViewHolder.selectIcon.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        themeViewHolder.selectIcon.setVisibility(View.GONE);
                    }

                    themeViewHolder.descriptionLayout.setVisibility(View.VISIBLE);

                    // Themes 10000 and 10001 have fixed names. The loop below runs afterwards, so
                    // a configured name for the same id would replace them.
                    if(themeId == 10000)
                    {
                        themeViewHolder.nameText.setText("Default");
                    }

                    if(themeId == 10001)
                    {
                        themeViewHolder.nameText.setText("Halloween");
                    }

                    for( int i = 0 ; i < themeIds.length ; i++)
                    {
                        if(themeId == themeIds[i])
                        {
                            themeViewHolder.nameText.setText(themeNames[i]);
                        }
                    }

                    // The listener captures this row's themeId and url, so the tap acts on the
                    // theme bound at that moment.
                    themeViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            showThemeActions(themeId,url);

                        }
                    });


                }
                else
                {

                    // Blank cells are cleared because recycled holders may still carry a theme's
                    // image, icon and listener.
                    themeViewHolder.progressBar.setVisibility(View.GONE);
                    themeViewHolder.image.setImageResource(R.drawable.nothing);
                    themeViewHolder.selectIcon.setVisibility(View.GONE);
                    themeViewHolder.nameText.setText("");
                    themeViewHolder.image.setOnClickListener(null);
                }

            }

            /**
             * Theme 10000 uses the standard dialog and applies on confirm. Theme 10001 is applied
             * only after a Facebook share. Every other theme uses the normal dialog, in download
             * style when its package is missing.
             */
            private void showThemeActions(final int themeId , final String url)
            {

                if(themeId == 10000)
                {
                    final StandardThemeDialog standardDialog = new StandardThemeDialog(WndHomeSetting.this);
                    standardDialog.setOnStandardApplyListener(new StandardThemeDialog.OnStandardApplyListener() {
                        @Override
                        public void onApply() {
                            applyTheme(themeId);
                        }
                    });
                    standardDialog.show();

                    return;

                }

                if(themeId == 10001)
                {


                    themeDialog = new HalloweenThemeDialog(WndHomeSetting.this);
                    // setApplyWhite receives the stored share flag, set by the share success
                    // callback.
                    themeDialog.setApplyWhite(LockSettings.getInstance().isShareFaceBookAvailable());
                    themeDialog.setOnApplyListener(new HalloweenThemeDialog.OnApplyListener() {
                        @Override
                        public void onApply() {

                            // Not shared yet and the share dialog can show: post the share, and
                            // the success callback applies the theme. Already shared: apply at
                            // once. Not shared and sharing unavailable: the tap does nothing.
                            if(ShareDialog.canShow(ShareLinkContent.class) && !LockSettings.getInstance().isShareFaceBookAvailable())
                            {
                                MobclickAgent.onEvent(AppContext.getContext(), "Share_Facebook");


                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.fancy.locker"))
                                        .setContentTitle("Fancy Halloween Locker")
                                        .setContentDescription("Like this fantastic halloween locker, it's crazy.")
                                        .setImageUrl(Uri.parse("http://res.assets.example/resources/apps/1200x627-facebook.jpg"))
                                        .build();


                                shareDialog.show(content);

                            }

                            if(LockSettings.getInstance().isShareFaceBookAvailable())
                            {
                                themeDialog.dismiss();
                                applyTheme(themeId);
                            }




                        }
                    });
                    themeDialog.show();

                    return;
                }

                final NormalThemeDialog normalDialog = new NormalThemeDialog(WndHomeSetting.this);
                normalDialog.setConfirmListener(new NormalThemeDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        applyTheme(themeId);

                    }
                });
                // Mode 1 previews the theme by url, as in the network wallpaper dialog.
                normalDialog.setContent(1 , 0 , url , -1);

                // The dialog switches to download style when the theme's package is not installed;
                // applyTheme then sends the user to the store instead of applying.
                for( int i = 0 ; i < themeIds.length ; i++)
                {
                    if (themeId == themeIds[i])
                    {
                        if(!DownloadPolicy.isPackageInstalled((themePackageNames[i])))
                        {
                            normalDialog.setDownloadStyle();
                        }
                    }
                }

                normalDialog.show();

            }

            /**
             * For a configured theme: package missing → log an analytics event and open its store
             * page through showAd, without applying. Installed but not cached → open the theme
             * app's activity named from themePackageNamesMain plus ".WndMain", without applying.
             * Any other case → show an ad, store the theme and repaint.
             */
            private void applyTheme(int themeId)
            {

                for( int i = 0 ; i < themeIds.length ; i++)
                {
                    if (themeId == themeIds[i])
                    {
                        if(!DownloadPolicy.isPackageInstalled(themePackageNames[i]))
                        {

                            // The analytics event is logged only for the two theme ids tracked
                            // below; showAd then opens the store page whether the ad loads or not.
                            trackThemeDownload(themeId);
                            showAd(themePackageNames[i]);
                            return;

                        }
                        else
                        {
                            if(!DownloadPolicy.isDownloaded(themeCachePaths[i]))
                            {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The target class name is built from the matching
                                // themePackageNamesMain entry, so that array must line up with
                                // themePackageNames.
                                intent.setClassName(themePackageNames[i], themePackageNamesMain[i]+".WndMain");
                                AppContext.getContext().startActivity(intent);
                                return;
                            }
                        }

                    }
                }

                // Reached for ids not in themeIds, such as 10000 and 10001, and for configured
                // themes that are installed and cached. The empty name means showAd opens no store
                // page.
                showAd("");
                LockSettings.getInstance().updateBgCurrentTime();
                LockSettings.getInstance().setUsingThemeIndex(themeId);
                // Repaints the grid so the select icon moves to the applied theme.
                notifyDataSetChanged();

            }

            private void trackThemeDownload(int themeId)
            {

                // Only 10002 and 10003 log an event; any other id logs nothing.
                switch(themeId)
                {
                    case 10002:
                    {
                        MobclickAgent.onEvent(AppContext.getContext(), "Download_Pure_Them");
                        break;
                    }
                    case 10003:
                    {
                        MobclickAgent.onEvent(AppContext.getContext(), "Download_World_Time_Theme");
                        break;
                    }
                }


            }

            @Override
            public int getItemCount() {
                // 0 before the first setWallpapers; otherwise the themes plus three blank cells,
                // so 9 themes give 12.
                return wallpapers == null ? 0 : wallpapers.size() + 3;
            }

            /**
             * Uses the same view ids as the wallpaper grid's cells, since both inflate
             * wallpaper_item.
             */
            private class ThemeViewHolder extends RecyclerView.ViewHolder
            {

                private ImageView image;
                private ImageView selectIcon;
                private ProgressBar progressBar;
                private RelativeLayout descriptionLayout;
                private TextView nameText;

                public ThemeViewHolder(View view)
                {
                    super(view);
                    image = (ImageView)view.findViewById(R.id.ivWallpaper);
                    selectIcon = (ImageView)view.findViewById(R.id.ivSelect);
                    progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
                    descriptionLayout = (RelativeLayout)view.findViewById(R.id.rlDes);
                    nameText = (TextView)view.findViewById(R.id.tvName);

                }
            }

        }

    }

    /**
     * MainPage reports bottom-bar requests through this interface: true asks to show the bar and
     * false to hide it.
     */
    public interface BottomBarListener
    {

        public void onBottomBarToggle(boolean show);

    }


}
