/*
 * Application start-up that wires shared services before any screen runs. It stores the
 * application context, records whether the fingerprint API class exists, starts the locker
 * service, and installs a Picasso singleton backed by an OkHttp disk cache whose folder is also
 * saved in LockSettings. It then initialises the ad SDK's context, crash reporting, location
 * tracking and the weather and memory schedules. Next it restores the lock-screen wallpaper
 * according to the saved use type. Finally it hands first-run app selection to TaskRunner.
 */
package com.obnelio.studio.locker;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.AppInfoLoader;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.device.TaskRunner;
import com.obnelio.studio.locker.location.LocationTracker;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.logic.MemoryCheckMgr;
import com.obnelio.studio.locker.logic.WeatherAlarmScheduler;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.locker.FancyLockerService;
import com.obnelio.studio.locker.modules.notification.data.NotificationStore;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class MyApp extends Application {


    @Override
    public void onCreate() {

        super.onCreate();
        // Must run first, because AppContext.getContext is read later in this method and by the
        // first-run task.
        AppContext.init(getApplicationContext());

        //判断系统是否包含指纹API
        try {
            // Class.forName only probes whether the platform class exists on this OS build; it
            // says nothing about sensor hardware or enrolled fingerprints.
            Class.forName("android.hardware.fingerprint.FingerprintManager");
            LockSettings.getInstance().setHaveFingerprintLock(true);
        } catch (ClassNotFoundException e) {
            LockSettings.getInstance().setHaveFingerprintLock(false);
        }

        boolean sdCardExist = false;
        Intent startIntent = new Intent(getApplicationContext(), FancyLockerService.class);
        startService(startIntent);

        String cacheDirPath = Environment.getDataDirectory() + "/cache/image";
        Logger.info("dev 内存路径："+cacheDirPath);
        // When external storage is mounted, the cache moves from the data directory to a folder
        // there and the flag selects the larger cache size below.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDirPath = Environment.getExternalStorageDirectory() + "/fancylock/image";
            sdCardExist = true;
            Logger.info("dev SD路径："+cacheDirPath);
        }

        // The use-type 8 branch below reads custom.jpeg from this same folder.
        LockSettings.cacheDir = cacheDirPath;

        File file = new File(cacheDirPath);
        final int oneMiB = 1024 * 1024;
        // The size is in bytes: 1024 * 1024 * 100 = 104,857,600 with external storage mounted,
        // otherwise 10,485,760.
        Cache cache = new Cache(file, sdCardExist ? (oneMiB * 100) : (oneMiB * 10));


        OkHttpClient.Builder mOkHttpClientBuilder = new OkHttpClient.Builder()
                //设定缓存路径
                .cache(cache);


        Picasso.Builder builder = new Picasso.Builder(getApplicationContext());
        builder.downloader(new OkHttp3Downloader(mOkHttpClientBuilder.build()));


        Picasso mPicasso = builder.build();

        try {
            // Once installed, Picasso.with elsewhere, such as in AdContentView and
            // SearchAppAdapter, returns this instance, so their image loads share the OkHttp disk
            // cache.
            Picasso.setSingletonInstance(mPicasso);
        } catch (IllegalStateException ignored) {
            // Picasso instance was already set
            // cannot set it after Picasso.with(Context) was already in use
        }


        // The ad SDK keeps its own context holder, which AdContentView reads for inflation and
        // image loading, so this must be set before ad views are bound.
        com.calrarix.audience.unionsdk.util.AppContext.init(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false); //BuildConfig.DEBUG 可以在debug模式下调试


        LocationTracker.getInstance().init();

        WeatherAlarmScheduler.scheduleWeatherUpdate(AppContext.getContext());

        MemoryCheckMgr.scheduleMemoryCheck();


        // For use type 6, any theme id other than 100000 or 1000001 is remapped through the
        // using-theme index: 10001 gives 1000001 and 10000 gives 100000. For example, resid 5 with
        // index 10000 loads normal_bg.jpg; any other combination stores a null bitmap.
        if (LockSettings.getInstance().getCurrentUseType() == 6) {
            final int currTheme = LockSettings.getInstance().getCurrentResid();
            Bitmap wallpaperBmp = null;

            int onlineIndex = currTheme;
            if (currTheme != 100000 && currTheme != 1000001) {
                if (LockSettings.getInstance().getUsingThemeIndex() == 10001) {
                    onlineIndex = 1000001;
                }
                if (LockSettings.getInstance().getUsingThemeIndex() == 10000) {
                    onlineIndex = 100000;
                }

            }
            // Asset decoding is wrapped so that a failure to load a bundled image cannot stop
            // application start-up.
            try {
                if (onlineIndex == 100000) {
                    wallpaperBmp = DeviceUtils.loadAssetBitmap("normal_bg.jpg");
                }

                if (onlineIndex == 1000001) {
                    wallpaperBmp = DeviceUtils.loadAssetBitmap("halloween_bg.jpg");
                }

                LockSettings.getInstance().setWallpaperBitmap(wallpaperBmp);
            } catch (Exception e) {
                // 壁纸加载失败时忽略
            }
        }

        if (LockSettings.getInstance().getCurrentUseType() == 8) {
            // decodeFile returns null when custom.jpeg is missing or unreadable, and that null is
            // still stored as the wallpaper.
            Bitmap wallpaperBmp = BitmapFactory.decodeFile(cacheDirPath + "/custom.jpeg");
            LockSettings.getInstance().setWallpaperBitmap(wallpaperBmp);
        }

        if (LockSettings.getInstance().getCurrentUseType() == 7) {
            String netUrl = LockSettings.getInstance().getCurrentUseNetUrl();
            LockSettings.getInstance().setWallpaperFromCache(netUrl);
        }

        // First-run selection runs off the main thread, after every setting above is in place.
        TaskRunner.execute(firstRunTask);

    }


    //首次运行时默认选中所有应用
    private Runnable firstRunTask = new Runnable() {
        @Override
        public void run() {
            // The flag defaults to true and is written false only after a successful selection
            // pass over an empty store.
            boolean isFirstAppSelected = Prefs.getBoolean(AppContext.getContext(), "is_first_appselected", true);
            if (isFirstAppSelected) {

                ArrayList<AppModel> savedApps = NotificationStore.getInstance(getBaseContext()).loadAll();
                ArrayList<AppModel> loadedApps = null;
                // Loading happens only when the store is empty; a non-empty store leaves the flag
                // true, so this check repeats on later starts.
                if (savedApps.size() == 0) {
                    try {
                        loadedApps = AppInfoLoader.loadApps(getBaseContext(), savedApps);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The list is cleared before it is refilled; the contains check relies on
                    // AppModel's equals to skip duplicates among the loaded apps.
                    savedApps.clear();
                    for (AppModel bean : loadedApps) {
                        Logger.log("applistBean:pack:" + bean.getPackageName());
                        // Every loaded app is marked selected before it is added to both the local
                        // list and the persistent store.
                        bean.setSelected(true);
                        if (!savedApps.contains(bean)) {
                            savedApps.add(bean);
                            NotificationStore.getInstance(AppContext.getContext()).addIfAbsent(bean);
                        }
                    }
                    Prefs.putBoolean(AppContext.getContext(), "is_first_appselected", false);
                }

            }
        }
    };

}
