package com.obnelio.studio.locker.modules.applock;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Logger;

import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

/**
 * Polls every 200 ms on its own thread until stop(). It tells listeners once when usage access is
 * granted and once when notification access is granted.
 */
public class AppLockMonitor {
    public static final String LOCK_FILE_PATH = Environment.getExternalStorageState() + "/.permissionlock";
    private static final int checkInterval = 200;
    private static AppLockMonitor instance = null;
    private static boolean running = false;
    private int sleepInterval = checkInterval;
    private Context context;
    private FileLock fileLock;
    private List<Listener> listeners;
    private boolean usageGranted;
    private boolean notificationGranted;

    private AppLockMonitor(Context context) {
        this.context = context.getApplicationContext();
        listeners = new ArrayList<>();
    }

    public static synchronized AppLockMonitor getInstance(Context context) {
        if (instance == null)
            instance = new AppLockMonitor(context);
        return instance;
    }

    /**
     * Synchronized, so two start() calls cannot start two threads. stop() only clears the flag,
     * and the thread exits after its current pause.
     */
    public synchronized void start() {
        Logger.log("applockshow", "start");
        if (!running) {
            running = true;
            new MonitorThread().start();
        }
    }

    public void stop() {
        running = false;
    }

    /**
     * Each event fires at most once per instance, because the granted flags are never reset.
     * Revoking access and granting it again sends nothing.
     */
    private void check() {
        Logger.log("applockshow", "loop");
        // UsageStatsManager exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Usage access is only checked when some activity can handle the usage access settings
            // screen.
            if (hasUsageStatsModule()) {
                Logger.log("applockshow", " hasUsageStatsModule()");
                if (hasUsageStatsEnable()) {
                    Logger.log("applockshow", "hasUsageStatsEnable()");
                    Logger.log("applockshow", "mIsUserstasGranted：" + usageGranted);
                    if (!usageGranted) {
                        Logger.log("applockshow", "usageStats granted");
                        usageGranted = true;
                        Logger.log("applockshow", "listener" + listeners.size());
                        for (Listener listener : listeners) {
                            listener.onEvent(1);
                        }
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isNotificationListenerEnabled()) {
                if (!notificationGranted) {
                    Logger.log("csc", "notification granted");
                    notificationGranted = true;
                    for (Listener listener : listeners) {
                        listener.onEvent(2);
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean hasUsageStatsEnable() {
        boolean result = false;
        try {
            long endTime = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) AppContext.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // With usage access missing, the query returns an empty list, so any stats between
            // time 0 and now count as granted.
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, endTime);
            result = stats != null && !stats.isEmpty();
        } catch (Exception ignore) {
        }
        return result;
    }

    @SuppressLint("NewApi")
    private boolean hasUsageStatsModule() {
        boolean result = false;
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            result = list.size() > 0;
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Granted when the package name appears anywhere in the setting's string. If the setting is
     * null, contains() throws and the catch returns false.
     */
    private boolean isNotificationListenerEnabled() {
        boolean result = false;
        try {
            Logger.error("csc", "notification listener" + Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                    "enabled_notification_listeners").contains(AppContext.getContext().getPackageName()));
            result = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                    "enabled_notification_listeners").contains(AppContext.getContext().getPackageName());
        } catch (Exception e) {
            Logger.error("csc", e);
        }
        return result;
    }

    // eventType 1: usage access granted, 2: notification access granted
    public interface Listener {
        void onEvent(int eventType);
    }

    /**
     * Listeners are called on this thread, not on the main thread.
     */
    private class MonitorThread extends Thread {
        private void pause() {
            try {
                sleep(sleepInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (running) {
                check();
                pause();
            }
            // Releases fileLock when one is held, after the loop ends.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addListener(Listener listener) {
        if (listener != null && listeners != null) {
            Logger.log("applockshow", "addWatchdogEventListener");
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null && listeners != null)
            listeners.remove(listener);
    }
}
