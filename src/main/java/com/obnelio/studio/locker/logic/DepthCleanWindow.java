package com.obnelio.studio.locker.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.obnelio.studio.locker.bean.AppEntity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;

import java.util.ArrayList;

/**
 * Depth clean: above everything, stops the running apps one after another. Each app's details page is
 * opened for the accessibility service to press its stop button, and its background processes are ended.
 */
public class DepthCleanWindow {

    private static final long STEP_MILLIS = 1500;
    private static DepthCleanWindow instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView progressView;
    private ArrayList<AppEntity> apps;
    private int next;

    public static synchronized DepthCleanWindow create() {
        if (instance == null) {
            instance = new DepthCleanWindow();
        }
        return instance;
    }

    public boolean isShowing() {
        return progressView != null;
    }

    /** Shows and starts the clean; false when one is running, nothing runs or the window can't be shown. */
    public boolean tryShow(boolean fromLock) {
        ArrayList<AppEntity> running = DeviceUtils.getRunningApps();
        if (isShowing() || running == null || running.isEmpty()) {
            return false;
        }
        apps = running;
        next = 0;
        Context context = AppContext.getContext();
        progressView = new TextView(context);
        progressView.setTextColor(Color.WHITE);
        progressView.setBackgroundColor(Color.parseColor("#cc000000"));
        progressView.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager().addView(progressView, params);
        } catch (RuntimeException e) {
            // no overlay permission: nothing is shown and nothing is stopped
            progressView = null;
            return false;
        }
        Logger.log("depthclean", "apps: " + apps.size() + " from lock: " + fromLock);
        handler.post(stopNext);
        return true;
    }

    public void show(boolean fromLock) {
        tryShow(fromLock);
    }

    private final Runnable stopNext = new Runnable() {
        @Override
        public void run() {
            if (next < apps.size()) {
                AppEntity app = apps.get(next++);
                progressView.setText("Stopping " + app.getAppName() + " (" + next + "/" + apps.size() + ")");
                stop(app.getPackageName());
                handler.postDelayed(this, STEP_MILLIS);
            } else {
                progressView.setText(apps.size() + " apps stopped");
                LockSettings.getInstance().updateClearCurrentTime();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowManager().removeView(progressView);
                        progressView = null;
                    }
                }, STEP_MILLIS);
            }
        }
    };

    private void stop(String packageName) {
        Context context = AppContext.getContext();
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(details);
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(packageName);
    }

    private WindowManager windowManager() {
        return (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
