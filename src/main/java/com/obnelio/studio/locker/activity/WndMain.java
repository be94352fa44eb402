/*
 * Walks the user through three setup steps: notification-listener access, usage-stats access and
 * the system screen for setting a new password. Each step is recorded as a boolean in Prefs.
 * onCreate redirects to WndHomeSetting once setup has reached step 100. Otherwise it builds the
 * step list and binds FancyLockerService and TipService, whose binders later show the locker and a
 * tip. onResume rechecks both permissions after returning from Settings, and AppLockMonitor's
 * onEvent relaunches this activity. When all three prefs are true, onActivityResult starts the
 * lock animation; this saves setup as finished, shows the locker and goes to the home screen.
 */
package com.obnelio.studio.locker.activity;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.base.FancyBaseMainActivity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.logic.PermissionTipOverlay;
import com.obnelio.studio.locker.modules.applock.AppLockMonitor;
import com.obnelio.studio.locker.modules.locker.FancyLockerService;
import com.obnelio.studio.locker.modules.locker.TipControl;
import com.obnelio.studio.locker.modules.locker.TipService;
import com.obnelio.studio.locker.modules.locker.TipShower;

import java.util.List;

public class WndMain extends FancyBaseMainActivity implements View.OnClickListener, AppLockMonitor.Listener {
    /**
     * Set only by onRestart; read in onCreate's redirect check.
     */
    private boolean restarted;

    /**
     * The connections and binders stay null until binding; each binder is assigned in its
     * connection's onServiceConnected.
     */
    private LockerConnection lockerConnection;
    private TipConnection tipConnection;
    private TipShower lockerBinder;
    private TipControl tipBinder;
    /**
     * Hold the result of bindService, so onDestroy and the animation only unbind what was actually
     * bound; unbinding an unbound connection throws.
     */
    private boolean lockerBound = false;
    private boolean tipBound = false;
    /**
     * Set once the lock animation starts; after that, onClick ignores every click.
     */
    private boolean unlocking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("qglstartend", "start");
        Logger.log("csc", "wnd main onCreate");
        super.onCreate(savedInstanceState);
        // WndTranslate is started on every creation, including the branch that redirects to
        // WndHomeSetting.
        Intent translateIntent = new Intent(this, WndTranslate.class);
        startActivity(translateIntent);
        Intent intentData = getIntent();
        if (intentData != null) {
            Logger.info("qgl", "intentData != null");
            // themeId is 0 when the extra is absent; startLockAnimation applies it only when
            // positive.
            themeId = intentData.getIntExtra("themeId", 0);
            contentProvider = intentData.getStringExtra("contentProvider");
            Logger.info("qgl", "intentData  themeId=" + themeId + "   contentProvider=" + contentProvider);
        }
        int stepFinalLead = LockSettings.getInstance().getLeadSetStep();
        Logger.info("qgl", " setLeadSetStep  getsteep=" + stepFinalLead);

        // 100 is the step that startLockAnimation stores when setup finishes. For example, a user
        // who has finished setup and opens the app without a theme extra is sent to
        // WndHomeSetting, while a launch carrying themeId 3 shows the setup steps again.
        if (stepFinalLead == 100 && !this.restarted && themeId == 0) {
            Logger.log("csc", "start activity");
            finish();
            Intent intent = new Intent(WndMain.this, WndHomeSetting.class);
            startActivity(intent);
        } else {
            setContentView(R.layout.activity_lead_set);

            this.initViews();
            this.bindListeners();

            // 启动设置信息服务
            Intent lockerService = new Intent(this, FancyLockerService.class);
            this.lockerConnection = new LockerConnection();
            // BIND_AUTO_CREATE creates the service if it is not running, so the binder becomes
            // available without a separate startService call.
            this.lockerBound = this.bindService(lockerService, this.lockerConnection, Context.BIND_AUTO_CREATE);
            Intent tipService = new Intent(this, TipService.class);
            this.tipConnection = new TipConnection();
            this.tipBound = this.bindService(tipService, this.tipConnection, Context.BIND_AUTO_CREATE);
            // The default background drawable becomes the stored wallpaper bitmap for the lock
            // screen.
            Bitmap wallBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.normal_bg));
            LockSettings.getInstance().setWallpaperBitmap(wallBitmap);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.restarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Usage access counts as granted only on Lollipop and later, when a Settings screen
        // handles the usage-access action and a stats query returns entries. Notification access
        // needs KitKat or later.
        boolean usageAccessGranted = false;
        boolean notificationAccessGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean hasIntent = hasUsageAccessIntent();
            if (hasIntent) {
                boolean hasStats = hasUsageStats();
                if (hasStats) {
                    usageAccessGranted = true;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean listenerEnabled = isNotificationListenerEnabled();
            if (listenerEnabled) {
                notificationAccessGranted = true;
            }
        }
        if (usageAccessGranted) {
            initIcon2.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.step_select));
            // These prefs are only ever set to true here. "accessLock" marks the usage step and
            // "ManageAppLock" marks the notification step, and allPermissionsGranted reads both.
            Prefs.putBoolean(this, "accessLock", true);
        }
        if (notificationAccessGranted) {
            Prefs.putBoolean(this, "ManageAppLock", true);
            initIcon1.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.step_select));
        }
        Logger.info("qgl", "getLeadSetStep=" + LockSettings.getInstance().getLeadSetStep());
        // Once both permissions are present, monitoring is stopped so that onEvent no longer
        // relaunches this screen; errors are ignored.
        if (usageAccessGranted && notificationAccessGranted) {
            try {
                AppLockMonitor.getInstance(AppContext.getContext()).stop();
                AppLockMonitor.getInstance(AppContext.getContext()).removeListener(this);
            } catch (Exception e) {
            }
        }

        // Hides the overlay that openNotificationSettings or openUsageSettings showed before
        // leaving for Settings.
        PermissionTipOverlay.getInstance().dismiss();
    }

    @Override
    protected void onDestroy() {
        Logger.log("csc", "wndmain onDestroy");
        super.onDestroy();
        try {
            // Each connection is unbound only when its bind succeeded; the animation may already
            // have unbound the locker and cleared its flag.
            if (this.lockerConnection != null && this.lockerBound) {
                this.unbindService(this.lockerConnection);
            }
            if (this.tipConnection != null && this.tipBound) {
                this.unbindService(this.tipConnection);
            }
            // The monitor is stopped even when setup was not finished; any exception in this block
            // is swallowed.
            AppLockMonitor.getInstance(AppContext.getContext()).stop();
            AppLockMonitor.getInstance(AppContext.getContext()).removeListener(this);
        } catch (Exception e) {
        }

    }

    /**
     * View and launch-state fields are filled by initViews and onCreate.
     */
    private RelativeLayout initLayout;
    private RelativeLayout animLayout;
    private ImageView animView;
    private AnimationDrawable animDrawable;
    private RelativeLayout turnOnLayout;
    private RelativeLayout accessLayout;
    private RelativeLayout removeLayout;
    private int themeId;
    private String contentProvider;
    private ImageView initIcon1;
    private ImageView initIcon2;
    private ImageView initIcon3;

    private void initViews() {
        this.initLayout = (RelativeLayout) this.findViewById(R.id.rl_inita_set);
        this.animLayout = (RelativeLayout) this.findViewById(R.id.rlAnimator);
        this.animView = (ImageView) this.findViewById(R.id.ivAnimator);
        this.animView.setBackgroundResource(R.drawable.lock_animator);
        // The cast requires lock_animator to be a frame-animation drawable.
        this.animDrawable = (AnimationDrawable) this.animView.getBackground();

        // The step rows come from a separate layout that is added into initLayout, so their ids
        // are looked up on that view.
        View view = View.inflate(this, R.layout.initalization_view, null);
        this.turnOnLayout = (RelativeLayout) view.findViewById(R.id.rl_turn_on);
        this.accessLayout = (RelativeLayout) view.findViewById(R.id.rl_access_permission);
        this.removeLayout = (RelativeLayout) view.findViewById(R.id.rl_remove);
        initIcon1 = (ImageView) view.findViewById(R.id.iv_init1);
        initIcon2 = (ImageView) view.findViewById(R.id.iv_init2);
        initIcon3 = (ImageView) view.findViewById(R.id.iv_init3);
        initLayout.addView(view);
        // Where a step does not apply to the OS version, its row is hidden and its pref is preset
        // to true, so allPermissionsGranted can still become true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            turnOnLayout.setVisibility(View.GONE);
            Prefs.putBoolean(this, "ManageAppLock", true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            accessLayout.setVisibility(View.GONE);
            Prefs.putBoolean(this, "accessLock", true);
        }
        // The monitor's onEvent callback relaunches this activity; onResume or onDestroy stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppLockMonitor.getInstance(AppContext.getContext()).start();
            AppLockMonitor.getInstance(AppContext.getContext()).addListener(this);
        }
    }

    private void bindListeners() {
        this.turnOnLayout.setOnClickListener(this);
        this.accessLayout.setOnClickListener(this);
        this.removeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Blocks further actions while the lock animation is running.
        if (this.unlocking) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_turn_on:
                Logger.log("csc", "permission");
                MobclickAgent.onEvent(AppContext.getContext(), "Click_Notification_Permission");
                this.openNotificationSettings();
                break;
            case R.id.rl_access_permission:
                Logger.log("csc", "usagestatus");
                MobclickAgent.onEvent(AppContext.getContext(), "Click_UsageStatus_Permission");
                this.openUsageSettings();
                break;
            case R.id.rl_remove:
                Logger.log("csc", "remove");
                MobclickAgent.onEvent(AppContext.getContext(), "Click_Close_System_Lock_Permission");
                try {
                    // The password screen is opened with request code 2, and RemoveLock is set as
                    // soon as the screen launches, without looking at its result. The tip shown
                    // here is hidden in onActivityResult for code 2. If the launch throws, the
                    // pref stays unset, but the step icon below is still marked.
                    Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                    startActivityForResult(intent, 2);
                    Prefs.putBoolean(this, "RemoveLock", true);
                    if (this.tipBound && this.tipBinder != null) {
                        this.tipBinder.show();
                    }
                } catch (Exception e) {
                    Logger.error("csc", e);
                }
                initIcon3.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.step_select));
                break;
        }
    }

    /**
     * Does nothing when the listener is already enabled. Otherwise it opens listener settings in a
     * new task and shows the permission tip overlay on top.
     */
    private void openNotificationSettings() {
        boolean enabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            enabled = isNotificationListenerEnabled();
        }
        if (enabled) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        PermissionTipOverlay.getInstance().show();
    }

    /**
     * Returns early when usage access is already granted. If opening the usage settings throws,
     * for example because no screen handles the action, the step is recorded as done and its icon
     * is marked, so setup can still complete.
     */
    private void openUsageSettings() {
        try {
            boolean granted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                boolean hasIntent = hasUsageAccessIntent();
                if (hasIntent) {
                    granted = hasUsageStats();
                }
            }

            if (granted) {
                return;
            }

            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            PermissionTipOverlay.getInstance().show();
        } catch (Exception e) {
            Logger.error("csc", "exception" + e);
            e.printStackTrace();
            Prefs.putBoolean(this, "accessLock", true);
            initIcon2.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.step_select));
        }
    }

    /**
     * Keeps the locker service binder cast to TipShower; disconnection is not handled, so the last
     * binder stays referenced.
     */
    class LockerConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            lockerBinder = (TipShower) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Keeps the tip service binder cast to TipControl, used to show and hide the tip around the
     * password screen.
     */
    class TipConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            tipBinder = (TipControl) service;
            Logger.info("qgl", "连接服务成功了 isbinded=" + lockerBound);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("onActivityResult");
        Logger.info("qgl", "requestCode = " + requestCode);
        // Any result except request code 64207 can start the animation, provided all three prefs
        // are true.
        if (allPermissionsGranted() && requestCode != 64207) {
            this.startLockAnimation();
        }
        PermissionTipOverlay.getInstance().dismiss();

        // Hides the tip shown when the password screen was opened from the third step.
        if (requestCode == 2 && this.tipBound && this.tipBinder != null) {
            this.tipBinder.hide();
        }
    }

    @SuppressLint("NewApi")
    private boolean hasUsageStats() {
        try {
            UsageStatsManager mUsageStatsManager;
            mUsageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Queries stats from time 0 until now. Without usage access the list comes back empty,
            // so a non-empty list means access is granted; any exception counts as not granted.
            List<UsageStats> mUsageStatsList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis());
            if (mUsageStatsList != null && !mUsageStatsList.isEmpty()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exp) {
            return false;
        }
    }

    @SuppressLint("NewApi")
    private boolean hasUsageAccessIntent() {
        try {
            Context mContext = getApplicationContext();
            Intent mIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // Checks that some activity can handle the usage-access settings action before the
            // stats query is trusted.
            List<ResolveInfo> mInfos = mContext.getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (mInfos != null && mInfos.size() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exp) {
            return false;
        }
    }

    @Override
    public void onEvent(int lev) {
        Logger.log("csc", "onPermissionGrandted" + lev);
        finish();
        Intent intent = new Intent(this, WndMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean isNotificationListenerEnabled() {
        try {
            String pkgName = getApplicationContext().getPackageName();
            // The setting is a list of enabled listener component names, so containing this
            // package name means this app's listener is on. A missing value means no listener is
            // enabled, and an exception counts as enabled.
            String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
            if (flat == null) {
                // no listener enabled at all
                return false;
            }
            Logger.error("csc", flat.contains(pkgName));
            return flat.contains(pkgName);
        } catch (Exception e) {
            Logger.error("csc", e);
            return true;
        }
    }

    /**
     * All three steps must be recorded; a missing pref counts as false.
     */
    private boolean allPermissionsGranted() {
        boolean granted = Prefs.getBoolean(this, "ManageAppLock", false);
        granted = granted && Prefs.getBoolean(this, "accessLock", false);
        granted = granted && Prefs.getBoolean(this, "RemoveLock", false);
        return granted;
    }

    /**
     * Saves the chosen theme, step 100 and the first-setup flag before the animation runs. These
     * are stored even when the animation branch below is skipped, but the move to the home screen
     * happens only inside that branch.
     */
    private void startLockAnimation() {
        this.unlocking = true;
        if (this.themeId > 0) {
            LockSettings.getInstance().setUsingThemeIndex(this.themeId);
        }

        LockSettings.getInstance().setLeadSetStep(100);
        Logger.info("qgl", "setLeadSetStep=100");
        LockSettings.getInstance().updateBgCurrentTime();
        LockSettings.getInstance().setFirstSetUpApp(true);
        // 开始动画

        this.animLayout.setVisibility(View.VISIBLE);
        if (this.animDrawable != null && !this.animDrawable.isRunning()) {
            MobclickAgent.onEvent(AppContext.getContext(), "Start_Lock");
            this.animDrawable.start();
            // The delay is the sum of every frame's duration; for example, 10 frames of 100 ms
            // give 1000 ms.
            int duration = 0;
            for (int i = 0; i < this.animDrawable.getNumberOfFrames(); i++) {
                duration = duration + this.animDrawable.getDuration(i);
            }

            // The Handler is created on the UI thread, so the runnable runs there once the
            // animation's total duration has passed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Logger.info("qgl ", "动画执行完了");
                    animDrawable.stop();
                    animView.setVisibility(View.GONE);
                    // The locker is shown only if the service has connected by now; otherwise this
                    // step is skipped.
                    if (lockerBinder != null) {
                        lockerBinder.show();
                    }
                    if (lockerBound) {
                        try {
                            unbindService(lockerConnection);
                            // The flag is cleared so that onDestroy does not unbind the locker a
                            // second time.
                            lockerBound = false;
                        } catch (Exception e) {
                        }

                    }
                    // Return to the home screen once the animation has finished
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }, duration);
        }
    }
}
