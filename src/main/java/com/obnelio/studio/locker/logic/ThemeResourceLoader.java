package com.obnelio.studio.locker.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;

import java.io.File;
import java.util.Calendar;

public class ThemeResourceLoader {

    private static ThemeResourceLoader instance = new ThemeResourceLoader();
    private static Object lock = new Object();

    public static ThemeResourceLoader getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ThemeResourceLoader();
                }
            }
        }
        return instance;
    }

    private ThemeResourceLoader() {

    }

    /**
     * Creates nothing; must match ImageLoader's layout: external "fancylock/theme/<name>" when
     * mounted, else "cache/theme/<name>" under the data directory.
     */
    public String getThemeDir(String themeName) {
        String cacheThemePath = Environment.getDataDirectory() + "/cache/theme/" + themeName;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory() + "/fancylock/theme/" + themeName;
        } else {
            return cacheThemePath;
        }
    }

    public Bitmap loadListBackground(String theme) {
        String path = getThemeDir(theme) + "/listBg.png";
        return fileExists(path) ? decodeScaled(path, 0) : null;
    }

    /**
     * Sunday to Friday map to themeBg1 to themeBg6 and Saturday to themeBg; with the daily
     * wallpaper off it is always themeBg.
     */
    public Bitmap loadThemeBackground(String theme) {
        String name = "";
        int day = DeviceUtils.getDayOfWeek();
        switch (day) {
            case Calendar.SUNDAY:
                name = "themeBg1";
                break;
            case Calendar.MONDAY:
                name = "themeBg2";
                break;
            case Calendar.TUESDAY:
                name = "themeBg3";
                break;
            case Calendar.WEDNESDAY:
                name = "themeBg4";
                break;
            case Calendar.THURSDAY:
                name = "themeBg5";
                break;
            case Calendar.FRIDAY:
                name = "themeBg6";
                break;
            case Calendar.SATURDAY:
                name = "themeBg";
                break;
        }
        if (!LockSettings.getInstance().isUseActivateDaliyWallpaper()) { //不使用每天更换壁纸的机制，一直是themeBg
            name = "themeBg";
        }
        String path = getThemeDir(theme) + "/" + name + ".webp";
        return fileExists(path) ? decodeScaled(path, 0) : null;
    }

    public Bitmap loadTimeBackground() {
        String path = getThemeDir("time") + "/timeBg.png";
        return fileExists(path) ? decodeScaled(path, 0) : null;
    }

    public Bitmap loadChristmasGiftBackground() {
        String path = getThemeDir("christmas_gift") + "/themeBg.webp";
        return fileExists(path) ? decodeScaled(path, 0) : null;
    }

    public Bitmap loadChristmasTreeBackground() {
        String path = getThemeDir("christmas_tree") + "/themeBg.png";
        // Decoded against a target of 1000 instead of the default 800.
        return fileExists(path) ? decodeScaled(path, 1000) : null;
    }

    public Bitmap loadTime1Background() {
        String path = getThemeDir("time") + "/time1Bg.png";
        return fileExists(path) ? decodeScaled(path, 0) : null;
    }

    public Bitmap loadTime2Background() {
        String path = getThemeDir("time") + "/time2Bg.png";
        return fileExists(path) ? decodeScaled(path, 0) : null;
    }

    /**
     * The first pass reads only the dimensions. The sample size is the larger integer ratio to the
     * target, e.g. 1080x1920 against 800 gives 1 and 2, so 2, decoding at 540x960. BitmapFactory
     * treats values below 1 as 1.
     */
    private Bitmap decodeScaled(String path, int width) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (width == 0) {
            width = 800;
        }

        int scaleW = opts.outWidth / width;
        int scaleH = opts.outHeight / width;
        opts.inSampleSize = Math.max(scaleW, scaleH);
        Logger.log("qgl", " LogicCommenMgr decodeBitmap inSampleSize=" + opts.inSampleSize);
        bitmap = BitmapFactory.decodeFile(path, opts);
        return bitmap;
    }


    public boolean fileExists(String path) {
        File f = new File(path);
        return f.exists();
    }
}
