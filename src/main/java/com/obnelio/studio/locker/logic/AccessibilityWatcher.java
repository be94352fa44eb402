package com.obnelio.studio.locker.logic;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import com.obnelio.studio.locker.device.AppContext;

public class AccessibilityWatcher {

    private AccessibilityWatcher() {

    }

    private static AccessibilityWatcher instance = new AccessibilityWatcher();
    private static Object lock = new Object();

    /**
     * With no Looper given, this Handler binds to the thread that initializes the class, which
     * must have a Looper; posted work runs there.
     */
    private Handler handler = new Handler();

    public static AccessibilityWatcher getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AccessibilityWatcher();
                }
            }
        }
        return instance;
    }

    private boolean homeRedirected;

    /**
     * A background thread polls every 200 ms until this package shows among enabled accessibility
     * services, then shows the window and goes home once. A second call before that starts a
     * second polling thread.
     */
    public void startWatching() {
        if (!homeRedirected) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (!homeRedirected) {
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isAccessibilityEnabled()) {
                            // Set before posting so the loop ends and only one redirect is posted.
                            homeRedirected = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DepthCleanWindow.create().show(false);
                                    goToHome();
                                }
                            });
                        }
                    }
                }
            }.start();
        }
    }

    private void goToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AppContext.getContext().startActivity(intent);
    }

    /**
     * 检查应用的辅助功能是否开启
     */
    private boolean isAccessibilityEnabled() {
        try {
            // A null setting throws here and counts as disabled; the match is a substring test on
            // the package name.
            return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                    .contains(AppContext.getContext().getPackageName());
        } catch (Exception ignored) {
            return false;
        }
    }

}
