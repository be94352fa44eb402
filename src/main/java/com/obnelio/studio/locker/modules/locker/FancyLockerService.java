/*
 * Keeps a long-running service that draws a custom lock screen over other apps and enforces an app
 * lock. Screen-off and "showLock" broadcasts lead to createLock, which turns off the system
 * keyguard. createLock then calls showLock, which adds a password container window and a theme
 * window through WindowManager, fills the theme window with content picked by the theme index in
 * LockSettings, and raises a lock window. On Lollipop and later a handler polls usage events every
 * 500 ms and opens the password activity when a selected package comes to the front. A persistent
 * notification offers shortcuts whose boost and search broadcasts come back to controlReceiver.
 */
package com.obnelio.studio.locker.modules.locker;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.locker.fancy.R;
import com.calrarix.audience.unionsdk.AdConfigManager;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.activity.WndClean;
import com.obnelio.studio.locker.activity.WndHomeSetting;
import com.obnelio.studio.locker.activity.WndTranslate;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.DownloadPolicy;
import com.obnelio.studio.locker.device.LocationHelper;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.logic.ActivityStack;
import com.obnelio.studio.locker.logic.AppListCache;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.applock.activity.InputPwdActivity;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.applock.data.SelectedAppStore;
import com.obnelio.studio.locker.modules.theme.christmas.ChristmasTreeScreen;
import com.obnelio.studio.locker.modules.theme.clear.GiftMainView;
import com.obnelio.studio.locker.modules.theme.clear.GiftRootView;
import com.obnelio.studio.locker.modules.theme.clock.ClockMainWindow;
import com.obnelio.studio.locker.modules.theme.clock.ClockRootWindow;
import com.obnelio.studio.locker.modules.theme.lockscreen.LockScreenView;
import com.obnelio.studio.locker.modules.theme.window.ClearPage;
import com.obnelio.studio.locker.modules.theme.window.LockScreen;
import com.obnelio.studio.locker.modules.theme.window.MainPage;
import com.obnelio.studio.locker.modules.theme.window.PwdLockWindow;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;
import com.obnelio.studio.locker.modules.theme.window.WeatherWindow;
import com.obnelio.studio.locker.receiver.CallReceiver;
import com.obnelio.studio.locker.receiver.CleanReceiver;
import com.obnelio.studio.locker.receiver.DataChangeReceiver;
import com.obnelio.studio.locker.receiver.VolumeReceiver;
import com.obnelio.studio.locker.receiver.WifiChangeReceiver;

import java.lang.ref.WeakReference;

public class FancyLockerService extends Service {
	/**
	 * Each of these is created in onCreate, registered in registerReceivers and released in
	 * unregisterReceivers, so all three places must change together.
	 */
	private BroadcastReceiver volumeReceiver;
	private BroadcastReceiver callReceiver;
	private BroadcastReceiver wifiChangeReceiver;
	private BroadcastReceiver screenStateReceiver;
	private BroadcastReceiver themeChangeReceiver;
	private BroadcastReceiver dataChangeReceiver;
	private BroadcastReceiver cleanReceiver;

	/**
	 * containerView holds the password lock window's view and lockView the theme window's view.
	 * Each is added to windowManager once and then reused by switching visibility. Null means the
	 * view is not attached yet.
	 */
	private View containerView;
	private View lockView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams containerLayoutParams;
	private WindowManager.LayoutParams lockLayoutParams;

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private RemoteViews remoteViews;
	/**
	 * Set in onCreate and cleared in onDestroy. isRunning reads it, so it also reports false once
	 * the service object has been collected.
	 */
	private static WeakReference<FancyLockerService> instanceRef;
	/**
	 * The repeating broadcast to SelfHelpReceiver that scheduleAlarm registers.
	 */
	private static PendingIntent alarmIntent = null;
	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	/**
	 * Built while the service is constructed, so posted runnables run on the service's main
	 * thread, the same thread that touches the windows.
	 */
	private Handler handler = new Handler();
	private WindowManager systemWindowManager = null;
	/**
	 * While true, updateNotification rebuilds the builder and the remote views instead of reusing
	 * them.
	 */
	private boolean firstNotification = true;
	/**
	 * frontPackage is the last foreground package that checkFrontApp accepted. frontCheckTime is
	 * the start of its next usage-event query, so the first query covers only events since the
	 * service object was built.
	 */
	private String frontPackage;
	private long frontCheckTime = System.currentTimeMillis();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so isRunning already reports true while the rest of setup runs.
		instanceRef = new WeakReference<FancyLockerService>(FancyLockerService.this);
		// 版本自助脚本
		scheduleAlarm(60000L);
		// 注册广播
		registerActionReceiver();
		// 开启前台
		updateNotification();
		// Only does anything below API 18. On later versions the notification posted just before
		// is the only ongoing notice.
		startForegroundCompat();
		// controlReceiver is a field initializer, so it already existed when
		// registerActionReceiver ran. These seven must exist before registerReceivers below.
		dataChangeReceiver = new DataChangeReceiver();
		volumeReceiver = new VolumeReceiver();
		callReceiver = new CallReceiver();
		wifiChangeReceiver = new WifiChangeReceiver();
		cleanReceiver = new CleanReceiver();
		screenStateReceiver = new ScreenStateReceiver();
		themeChangeReceiver = new ThemeChangeReceiver();
		registerReceivers();
		systemWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// 应用锁：跟随前台应用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// post runs the first check at once. appLockGuard then keeps itself scheduled until
			// onDestroy removes it.
			handler.post(appLockGuard);
		}
	}

	/**
	 * Reposts itself every 500 ms. Each run therefore covers the events of roughly the last half
	 * second.
	 */
	private Runnable appLockGuard = new Runnable() {
		@Override
		public void run() {
			checkFrontApp();
			handler.postDelayed(this, 500);
		}
	};

	/**
	 * 前台应用换成了加锁的应用时，要求输入应用锁密码（applocktag：还没输入正确的密码）
	 */
	@TargetApi(21)
	private void checkFrontApp() {
		// The query window runs from the previous check to now. Moving frontCheckTime forward
		// means no event is read twice.
		long now = System.currentTimeMillis();
		UsageEvents events = ((UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE)).queryEvents(frontCheckTime, now);
		frontCheckTime = now;
		String front = null;
		// A single Event object is refilled by each getNextEvent call.
		UsageEvents.Event event = new UsageEvents.Event();
		// Keeps the last MOVE_TO_FOREGROUND in the window. For example, if A and then B come
		// forward, front ends as B. If no app came forward, front stays null and nothing is
		// checked.
		while (events != null && events.getNextEvent(event)) {
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				front = event.getPackageName();
			}
		}
		// 自己的密码界面不算换了应用
		if (front == null || front.equals(getPackageName())) {
			return;
		}
		// frontPackage is updated even for packages that are not locked, so switching between
		// locked app X and another app marks X as changed again.
		boolean changed = !front.equals(frontPackage);
		frontPackage = front;
		// If the same package comes forward again, the prompt repeats only while applocktag is
		// still set. For example, X comes forward, the tag is set and the prompt opens. If X comes
		// forward again before the correct password clears the tag, the prompt opens again.
		if (!changed && !Prefs.getBoolean(this, "applocktag", false)) {
			return;
		}
		// Linear scan of the selected apps. A package that is not selected leaves applocktag as it
		// was.
		for (AppModel app : SelectedAppStore.getInstance(this).getAllApps()) {
			if (front.equals(app.getPackageName())) {
				Prefs.putBoolean(this, "applocktag", true);
				Intent intent = new Intent(this, InputPwdActivity.class);
				// NEW_TASK is required to start an activity from a service context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			}
		}
	}

	/**
	 * Returned by onBind. A bound client calls show() to build the lock screen without a
	 * broadcast.
	 */
	class LockBinder extends Binder implements TipShower {
		@Override
		public void show() {
			Logger.log("qgl", "createLock开始了");
			createLock();
			Logger.log("qgl", "createLock结束了");
		}
	}

	/**
	 * The action strings match the broadcast intents built in bindNotificationClicks, so
	 * notification taps reach controlReceiver.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("boost");
		filter.addAction("search");
		registerReceiver(controlReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		MobclickAgent.onResume(this);
		MobclickAgent.onPause(this);
		// Uses exact equality, so an intent with any other flag bit set skips the location and
		// weather step. A null intent, which START_STICKY can deliver after a restart, also skips
		// it.
		if (intent != null && intent.getFlags() == 1) {
			// Location is requested only while no "tudeLatlon" value has been stored. The cached
			// weather is loaded either way.
			if (TextUtils.isEmpty(Prefs.getString(AppContext.getContext(), "tudeLatlon", ""))) {
				LocationHelper.requestLocation();
			}
			WeatherWindow.getInstance().loadCachedWeather();
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, and none is kept by the service.
		return new LockBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Cleared first so isRunning turns false before teardown.
			instanceRef = null;
			handler.removeCallbacks(appLockGuard);
			// keyguardLock is set only after disableKeyguardLock has run, so the keyguard is
			// re-enabled only if the lock was ever shown.
			if (keyguardLock != null) {
				keyguardLock.reenableKeyguard();
			}
			unregisterReceivers();
		} catch (Exception e) {
		}
	}

	/**
	 * True between onCreate and onDestroy while the instance is still reachable.
	 */
	public static boolean isRunning(Context context) {
		return (null != instanceRef && null != instanceRef.get());
	}

	private void scheduleAlarm(long delayInterval) {
		// ELAPSED_REALTIME does not wake the device. With 60000 the first fire is 60 s after the
		// call and then every 60 s.
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), SelfHelpReceiver.class);
		final long firstTime = SystemClock.elapsedRealtime();
		// Request code 0 with no flags always yields the same PendingIntent. Scheduling it again
		// replaces the earlier alarm instead of adding another.
		alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTime + delayInterval, delayInterval, alarmIntent);
	}

	// 开始加载锁屏程序
	private void createLock() {
		Logger.log("qgl", "创建锁屏");
		// Does nothing while the lock is turned off in settings. Otherwise the system keyguard is
		// disabled before the windows are added.
		if (LockSettings.getInstance().isUseLock()) {
			disableKeyguardLock();
			showLock();
		}
	}

	public void showLock() {
		// Skipped during a call. The order of steps matters: initContainerLayoutParams sets
		// windowManager and the container params that updateContainerView needs, and
		// initLockLayoutParams must come before updateLockView. loadThemeContainer may fall back
		// to theme 10000 before applyThemeStyle reads the index.
		if (!ThemeLockWindow.getInstance().inCall) {
			MobclickAgent.onEvent(AppContext.getContext(), "Show_Lock");
			AdConfigManager.trackEvent("Show_Lock");
			// 初始化容器布局
			initContainerLayoutParams();
			// 更新容器布局
			updateContainerView();
			// 初始化锁布局
			initLockLayoutParams();
			// 更新（加载）锁布局
			updateLockView();
			// 加载容器里面的锁的内容主题内容
			loadThemeContainer();
			// 同步主题
			applyThemeStyle();
			// 拉起锁屏程序
			launchLockWindow();
			// 全屏
			enableFullscreen(lockView);
			// 上锁时刻
			LockSettings.getInstance().updateBgCurrentTime();
			// 是否显示过
			LockSettings.getInstance().setLockViewIsExist(true);
		}
	}

	// 泛指所有容器布局
	private void updateContainerView() {
		// 让密码锁隐藏
		PwdLockWindow.getInstance().showWindow(false);
		// A using index of 0 means no password container is wanted.
		if (LockSettings.getInstance().getUsingIndex() != 0) {
			if (containerView == null) {
				// The first time, the container is attached hidden. It becomes visible only
				// through showContainerView.
				containerView = PwdLockWindow.getInstance().getView();
				containerView.setVisibility(View.GONE);
				windowManager.addView(containerView, containerLayoutParams);
				// 新建容器时移除旧的锁视图，避免残留
				if (lockView != null) {
					// The theme window is removed so that updateLockView adds it again after the
					// container.
					windowManager.removeView(lockView);
					lockView = null;
				}
			} else {
				// An attached container is hidden and its alpha reset, so a faded view from the
				// last unlock is not shown half transparent.
				containerView.setVisibility(View.GONE);
				PwdLockWindow.getInstance().resetAlpha();
			}
			PwdLockWindow.getInstance().refreshLockView();
		} else {
			// The container stays attached but hidden when the password lock is off.
			if (containerView != null) {
				containerView.setVisibility(View.GONE);
			}
		}
	}

	private void updateLockView() {
		// The view is added on first use or after updateContainerView removed it. Otherwise it is
		// only made visible again with its alpha reset.
		if (lockView == null) {
			lockView = ThemeLockWindow.getInstance().getView();
			windowManager.addView(lockView, lockLayoutParams);
		} else {
			ThemeLockWindow.getInstance().resetAlpha();
			lockView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 同步当前主题的界面
	 */
	private void applyThemeStyle() {
		// 10000 and 10001 share the default LockScreen pages. Any id without a branch only gets
		// its widgets refreshed.
		ThemeLockWindow.getInstance().refreshWidgets();
		int idThemeId = LockSettings.getInstance().getUsingThemeIndex();
		if (idThemeId == 10000 || idThemeId == 10001) {
			LockScreen.getInstance().show();
			MainPage.getInstance().refresh();
			ClearPage.getInstance().reset();
			WeatherWindow.getInstance().refresh();
		} else if (idThemeId == 10002) {
			LockScreenView.getInstance().onShow();
		} else if (idThemeId == 10003) {
			ClockRootWindow.getInstance().refresh();
			ClockMainWindow.getInstance().refresh();
		}
		else if (idThemeId == 10004) {
			GiftRootView.getInstance().show();
			GiftMainView.getInstance().show();
		}
		else if (idThemeId == 10005) {
			ChristmasTreeScreen.getInstance().refresh();
		}
	}

	// 加载容器里面的锁的内容
	private void loadThemeContainer() {
		int lastThemeId = LockSettings.getInstance().getFrontUsingThemeIndex();
		int idThemeId = LockSettings.getInstance().getUsingThemeIndex();
		// Content already built for the same theme as last time is reused and the container is
		// shown at once.
		if (ThemeLockWindow.getInstance().hasContent() && (lastThemeId == idThemeId)) {
			showContainerView();
			// 特别处理
			if (idThemeId == 10005) {
				ThemeLockWindow.getInstance().isShowPwd = false;
			}
		} else {
			Logger.log("qglop", "开始加载锁屏容器了");
			int currentThemeId = LockSettings.getInstance().getUsingThemeIndex();
			// The requested id is recorded before any fallback. For example, 10003 with
			// packageNames[1] missing records 10003 but switches the index to 10000. The next call
			// then sees 10003 against 10000 and rebuilds again.
			LockSettings.getInstance().setFrontUsingThemeIndex(currentThemeId);
			String[] packageNames = AppContext.getContext().getResources().getStringArray(R.array.themePackageName);
			// Themes 10002 to 10005 need the package at index 0 to 3 of themePackageName to be
			// installed. 10001 has no such check.
			if (idThemeId == 10002 && (DownloadPolicy.isPackageInstalled(packageNames[0]))) {
				ThemeLockWindow.getInstance().setContent(LockScreenView.getInstance().buildView());
			} else if (idThemeId == 10003 && (DownloadPolicy.isPackageInstalled(packageNames[1]))) {
				ThemeLockWindow.getInstance().setContent(ClockRootWindow.getInstance().getView());
			} else if (idThemeId == 10001) {
				ThemeLockWindow.getInstance().setContent(LockScreen.getInstance().createView());
			} else if (idThemeId == 10004 && (DownloadPolicy.isPackageInstalled(packageNames[2]))) {
				ThemeLockWindow.getInstance().setContent(GiftRootView.getInstance().getView());
			} else if (idThemeId == 10005 && (DownloadPolicy.isPackageInstalled(packageNames[3]))) {
				ThemeLockWindow.getInstance().isShowPwd = false;
				ThemeLockWindow.getInstance().setContent(ChristmasTreeScreen.getInstance().createView());
			} else {
				// Any other id, or a missing theme package, falls back to the default theme 10000.
				LockSettings.getInstance().setUsingThemeIndex(10000);
				ThemeLockWindow.getInstance().setContent(LockScreen.getInstance().createView());
			}
			// When content is rebuilt, the container appears 1 s later instead of at once.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showContainerView();
				}
			}, 1000);
			Logger.log("qglop", "结束加载锁屏容器了");
		}
	}

	// 显示容器
	private void showContainerView() {
		// The container is shown only when a password lock is chosen and the container has been
		// attached.
		if (LockSettings.getInstance().getUsingIndex() != 0 && containerView != null) {
			containerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏状态栏和导航栏，进入沉浸式全屏
	 */
	private void enableFullscreen(final View view) {
		// Needs KitKat for the immersive flag. A null view is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && null != view) {
			view.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LOW_PROFILE
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// When a swipe brings the bars back and the FULLSCREEN bit clears, the same
					// flags are applied again to hide them.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						view.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LOW_PROFILE
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
				}
			});
		}
	}

	private void initLockLayoutParams() {
		// Built once and reused. The values match the container params, so both windows share the
		// same type, flags and portrait orientation.
		if (lockLayoutParams == null) {
			lockLayoutParams = new WindowManager.LayoutParams();
			lockLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			lockLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			lockLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; // 系统错误窗口层级，位于普通窗口之上
			lockLayoutParams.format = PixelFormat.RGBA_8888;
			lockLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			lockLayoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 解锁不显示锁屏
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 锁屏时也显示
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN // 全屏
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON; // 开屏需要显示上锁界面
			lockLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

	private void initContainerLayoutParams() {
		// windowManager is first obtained here, which is why initContainerLayoutParams runs first
		// in showLock.
		if (windowManager == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}
		if (containerLayoutParams == null) {
			containerLayoutParams = new WindowManager.LayoutParams();
			containerLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			containerLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			containerLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; // 系统错误窗口层级，位于普通窗口之上
			containerLayoutParams.format = PixelFormat.RGBA_8888;
			containerLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			containerLayoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 解锁不显示锁屏
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 锁屏时也显示
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN // 全屏
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON; // 开屏需要显示上锁界面
			containerLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

	private void launchLockWindow() {
		// An existing window in LockSettings only gets the show-when-locked and dismiss-keyguard
		// flags. Otherwise the WndTranslate activity is started, with NEW_TASK because a service
		// starts it.
		if (LockSettings.currentWindow != null) {
			Logger.log("qglaaa", "用了逻辑层的window");
			LockSettings.currentWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		} else {
			Logger.log("qglaaa", "启动了透明的avtivity");
			Intent lockIntent = new Intent(getApplicationContext(), WndTranslate.class);
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(lockIntent);
		}
	}

	private void startForegroundCompat() {
		// Foreground status is requested only below API 18, with id 8888, separate from the id 124
		// notification.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			try {
				Logger.log("startForeground");
				startForeground(8888, new Notification());
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	public void disableKeyguardLock() {
		// Each call creates a new KeyguardLock. The field keeps only the latest one, and that is
		// the one onDestroy re-enables.
		keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("");
		keyguardLock.disableKeyguard();
	}

	private void registerReceivers() {
		// 黑屏亮屏
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(screenStateReceiver, filter);
		// 时间改变
		IntentFilter dateFilter = new IntentFilter();
		dateFilter.addAction(Intent.ACTION_TIME_CHANGED);
		dateFilter.addAction(Intent.ACTION_TIME_TICK);
		dateFilter.addAction(Intent.ACTION_TIME_CHANGED);
		dateFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(dataChangeReceiver, dateFilter);
		// 音量变化
		IntentFilter ringerModeFilter = new IntentFilter();
		ringerModeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
		ringerModeFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(volumeReceiver, ringerModeFilter);
		// 通话状态
		IntentFilter callFilter = new IntentFilter();
		callFilter.addAction("android.intent.action.PHONE_STATE");
		callFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(callReceiver, callFilter);
		// wifi强度变化
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		registerReceiver(wifiChangeReceiver, wifiFilter);
		// 主题改变
		IntentFilter themeFilter = new IntentFilter();
		// "showLock" broadcasts carry the themeId and contentProvider extras that
		// ThemeChangeReceiver reads.
		themeFilter.addAction("showLock");
		registerReceiver(themeChangeReceiver, themeFilter);
		// clean
		IntentFilter cleanFilter = new IntentFilter();
		cleanFilter.addAction("com.fancy.locker.gosettings");
		registerReceiver(cleanReceiver, cleanFilter);
	}

	/**
	 * controlReceiver was registered in registerActionReceiver but is released here together with
	 * the others.
	 */
	private void unregisterReceivers() {
		unregisterReceiver(screenStateReceiver);
		unregisterReceiver(wifiChangeReceiver);
		unregisterReceiver(callReceiver);
		unregisterReceiver(controlReceiver);
		unregisterReceiver(themeChangeReceiver);
		unregisterReceiver(dataChangeReceiver);
		unregisterReceiver(volumeReceiver);
		unregisterReceiver(cleanReceiver);
	}

	private class ScreenStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After a secure system unlock, the password window is hidden and the unlock is handed
			// to the theme window. keyguardManager is null until a lock has been created, so this
			// step is skipped before then.
			if (action.equals(Intent.ACTION_USER_PRESENT)) {
				Logger.log("qgl", " 解锁广播来了");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && keyguardManager != null && keyguardManager.isKeyguardSecure()) {
					PwdLockWindow.getInstance().showWindow(false);
					ThemeLockWindow.getInstance().handleUnlock();
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				Logger.log("qgl", "收到开屏广播了 " + "start ");
				Logger.log("qgl", "收到开屏广播了 " + "end ");
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				Logger.log("qgl", "收到关屏广播了 " + "start");
				Logger.log("start_end", "start");
				// 播放锁屏音效
				if (!LockSettings.getInstance().isSilentMode() && LockSettings.getInstance().isSound() && LockSettings.getInstance().isUseLock()) {
					DeviceUtils.playOnce(R.raw.unlock);
				}
				createLock();
				Logger.log("qgl", "收到关屏广播了 " + "end");
			}

		}
	}

	private class ThemeChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("qgl", "收到主题发来的广播了 显示锁屏  " + "themeId=" + intent.getStringExtra("themeId") + " provider=" + intent.getStringExtra("contentProvider"));
			// Both extras must be non-empty. A non-numeric themeId makes parseInt throw
			// NumberFormatException out of onReceive.
			if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(
					"themeId")) && !TextUtils.isEmpty(intent.getStringExtra("contentProvider"))) {
				int idThemeId = Integer.parseInt(intent.getStringExtra("themeId"));
				LockSettings.getInstance().setUsingThemeIndex(idThemeId);
				createLock();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateNotification() {
		int sdkVersion = Build.VERSION.SDK_INT;
		Logger.log("sdk:" + sdkVersion);
		// Below API 16 no notification is posted at all.
		if (sdkVersion >= 16) {
			Logger.log("startOrUpdateNotification");
			try {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The builder and the remote views are rebuilt if either is missing. The click
				// intents are bound again on every call.
				if (firstNotification || notificationBuilder == null || remoteViews == null) {
					notificationBuilder = new NotificationCompat.Builder(this);
					remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
					notificationBuilder.setContent(remoteViews);
					notificationBuilder.setSmallIcon(android.R.color.transparent);
					notificationBuilder.setWhen(System.currentTimeMillis());
					notificationBuilder.setAutoCancel(false);
					notificationBuilder.setOngoing(true);
					notificationBuilder.build().flags |= Notification.FLAG_ONGOING_EVENT;
					notificationBuilder.build().flags |= Notification.FLAG_NO_CLEAR;
				}
				bindNotificationClicks(remoteViews);
				// The fixed id 124 means each call replaces the previous notification instead of
				// adding one.
				notificationManager.notify(124, notificationBuilder.build());
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	private void bindNotificationClicks(final RemoteViews views) {
		// Request codes 1 to 4 keep the four PendingIntents apart, because extras do not count
		// when PendingIntents are compared. Home opens index 1 and wallpaper opens index 2.
		Intent intentHome = new Intent(this, WndHomeSetting.class);
		intentHome.putExtra("index", 1);
		intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		views.setOnClickPendingIntent(R.id.ll_home, PendingIntent.getActivity(this, 1, intentHome, 0));
		Intent intentPaper = new Intent(this, WndHomeSetting.class);
		intentPaper.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentPaper.putExtra("index", 2);
		views.setOnClickPendingIntent(R.id.ll_wallpager, PendingIntent.getActivity(this, 2, intentPaper, 0));
		Intent intentBoost = new Intent("boost");
		views.setOnClickPendingIntent(R.id.ll_boost, PendingIntent.getBroadcast(this, 3, intentBoost, PendingIntent.FLAG_UPDATE_CURRENT));
		final Intent intentSearch = new Intent("search");
		intentSearch.putExtra("index_from", 19);
		// FLAG_UPDATE_CURRENT refreshes the extras, so index_from 19 reaches controlReceiver,
		// which forwards it to WndClean.
		views.setOnClickPendingIntent(R.id.ll_search, PendingIntent.getBroadcast(this, 4, intentSearch, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("boost".equals(intent.getAction())) {
				Logger.log("boost", "STATUS_BOOST");
				// ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade after the tap.
				AdConfigManager.clean(context);
				Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				sendBroadcast(it);
			} else if ("search".equals(intent.getAction())) {
				// The cached app list is dropped and the tracked activities are finished before
				// WndClean opens. index_from defaults to 0 when it is absent.
				AppListCache.getInstance().setApps(null);
				Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				sendBroadcast(it);
				ActivityStack.getInstance().finishAll();
				Intent intent2 = new Intent(AppContext.getContext(), WndClean.class);
				intent2.putExtra("index_from", intent.getIntExtra("index_from", 0));
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FancyLockerService.this.startActivity(intent2);
			}
		}
	};
}
