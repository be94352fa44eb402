package com.obnelio.studio.locker.device;

import android.content.pm.PackageManager;

import com.obnelio.studio.locker.logic.ThemeResourceLoader;

import java.io.File;

/**
 * Tells whether a theme's app is installed and whether its resources are downloaded.
 */
public class DownloadPolicy {

    public static boolean isPackageInstalled(String packageName) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



    /** A theme's pictures are downloaded only for a theme whose app is installed. */
    public static boolean isAllowed(String themePackageName) {
        return isPackageInstalled(themePackageName);
    }

    public static boolean isDownloaded(String themeCachePath) {
        String[] files = new File(ThemeResourceLoader.getInstance().getThemeDir(themeCachePath)).list();
        return files != null && files.length > 0;
    }
}
