package com.calrarix.audience.unionsdk.impression.clean;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory, and the cleaning that frees it: background processes of other apps are ended.
 */
public class SystemStats {

    public static MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager(context).getMemoryInfo(info);
        return new MemoryInfo(info.totalMem, info.availMem);
    }

    public static void cleanMemory(Context context) {
        ActivityManager manager = activityManager(context);
        if (manager.getRunningAppProcesses() == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE && process.pkgList != null) {
                for (String packageName : process.pkgList) {
                    if (!packageName.equals(context.getPackageName())) {
                        manager.killBackgroundProcesses(packageName);
                    }
                }
            }
        }
    }

    private static ActivityManager activityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
