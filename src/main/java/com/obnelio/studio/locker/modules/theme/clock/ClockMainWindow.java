/*
 * Builds and drives the clock lock page. getView inflates the layout, wires the settings button,
 * registers battery and power receivers and makes an ad banner; refresh then fills in the date,
 * the network icon, the three city clocks and the charging ad. The city clocks come from a
 * time-zone query. Each one gets an analog ClockView and a small digital time, which clockHandler
 * rewrites every minute by reposting its own message. onCharging, onUnplugged and setAdMode switch
 * between the full clock and an ad mode with a small time row. recordTimeLeft and shiftClocks let
 * the root pager slide the time rows during a swipe. getView must run before the other calls,
 * because only initViews sets the view fields.
 */
package com.obnelio.studio.locker.modules.theme.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.bean.BatteryBean;
import com.obnelio.studio.locker.bean.TimeZoneBean;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.BitmapCache;
import com.obnelio.studio.locker.logic.ThemeResourceLoader;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.logic.TimeZoneQuery;
import com.obnelio.studio.locker.modules.theme.window.ClearPage;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;
import com.obnelio.studio.locker.receiver.ElectricChangeReceiver;
import com.obnelio.studio.locker.receiver.PowerConnectReceiver;
import com.obnelio.studio.locker.view.ClockView;
import com.obnelio.studio.locker.view.AdManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ClockMainWindow {
	/**
	 * Created when the class loads, so the null checks in getInstance find it already set; the
	 * view fields it holds are replaced each time getView runs.
	 */
	private static ClockMainWindow instance = new ClockMainWindow();
	private static Object instanceLock = new Object();
	private RelativeLayout rootView;
	private ImageView batteryIcon;
	private TextView hourText;
	private TextView minuteText;
	private TextView weekText;
	private TextView monthText;
	private TextView dayText;
	private RelativeLayout mainClockLayout;
	private ImageView mainClockBg;
	private RelativeLayout topClockLayout;
	private RelativeLayout bottomClockLayout;
	private RelativeLayout clockLayout;
	private ImageView bottomClockBg;
	private ImageView topClockBg;
	private BroadcastReceiver powerReceiver;
	private TextView electricPercentView;
	private FrameLayout adContainer;
	private ImageView clockBg;

	private TextView mainCityText;

	private TextView topCityText;

	private TextView bottomCityText;
	/**
	 * Set by onCharging and cleared by onUnplugged; updateBattery uses it to keep the charging
	 * icon even when the reported status is not 2.
	 */
	private boolean charging;
	private RelativeLayout timeTopLayout;
	private RelativeLayout timeBottomLayout;
	private RelativeLayout timeLayout;
	/**
	 * Latest calendar built by clockHandler for city slots 0, 1 and 2, one field per slot.
	 */
	private Calendar cityCalendar0;
	private Calendar cityCalendar1;
	private Calendar cityCalendar2;
	private TextView cityTime0;
	private TextView cityTime1;
	private TextView cityTime2;
	private TextView cityLabel0;
	private TextView cityLabel1;
	private TextView cityLabel2;
	/**
	 * Replaced on every registerReceivers call, unlike the two receivers, so each newly built view
	 * gets its own manager and banner.
	 */
	private AdManager adManager;
	// 广告栏
	private View adBannerView;
	private RelativeLayout blackLayout;
	private ImageView wifiIcon;
	private LinearLayout smallTimeLayout;

	private BroadcastReceiver chargeReceiver;
	private ImageView settingButton;

	/**
	 * 获取单例对象
	 * 
	 * @return 单例对象
	 */
	public static ClockMainWindow getInstance() {
		// 先检查实例是否存在，如果不存在才进入下面的同步块
		if (instance == null) {
			// 同步块，线程安全的创建实例
			synchronized (instanceLock) {
				// 再次检查实例是否存在，如果不存在才真正的创建实例
				if (instance == null) {
					instance = new ClockMainWindow();
				}
			}
		}

		return instance;
	}

	private ClockMainWindow() {
	}

	/**
	 * 获得时间样式图层对象
	 * 
	 * @return：时间样式图层对象
	 */
	public View getView() {
		// 先建立图层
		initViews();
		// 设置按钮点击
		setupSettingClick();
		// 添加广告+充电
		registerReceivers();

		return rootView;
	}

	public void registerReceivers() {
		IntentFilter receiverFilter;
		// once, like the power receiver: the view is built again each time the lock shows
		if (chargeReceiver == null) {
			chargeReceiver = new ElectricChangeReceiver();
			receiverFilter = new IntentFilter();
			receiverFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			AppContext.getContext().registerReceiver(chargeReceiver, receiverFilter);
		}

		// 充电连接监听
		if (powerReceiver == null) {
			powerReceiver = new PowerConnectReceiver();
			receiverFilter = new IntentFilter();
			receiverFilter.addAction(Intent.ACTION_POWER_CONNECTED);
			receiverFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			AppContext.getContext().registerReceiver(powerReceiver, receiverFilter);
		}

		// The banner is created here but only attached to adContainer by showChargingAd or
		// onCharging.
		adManager = AdManager.newInstance();
		adBannerView = adManager.createView(120, 100);
	}

	/**
	 * 刷新时间样式的各个组件
	 */
	public void refresh() {
		// updateDate and updateWifi only touch views, setupClocks adds the city clocks, and
		// showChargingAd may then switch the page into ad mode.
		updateDate();
		updateWifi();
		setupClocks();
		showChargingAd();
	}

	private void showChargingAd() {
		// The ad shows only while the device charges and isFirstSetUpApp is false; otherwise the
		// page stays in clock mode.
		if (DeviceUtils.isCharging() && !LockSettings.getInstance().isFirstSetUpApp()) {
			Logger.log("qglmainad", " 在充电 显示广告");
			batteryIcon.setImageResource(R.drawable.electric_ico_charging);
			adManager.setAdVisible(false);
			// Clearing the container first stops a repeated call from stacking the banner, since
			// Android rejects adding a view that already has a parent.
			adContainer.removeAllViews();
			adContainer.addView(adBannerView);
			adManager.refreshDemoValues(true);
			adManager.loadAd(adContainer);
			setAdMode(true);
		}
	}

	private void initViews() {
		rootView = (RelativeLayout) View.inflate(AppContext.getContext(), R.layout.window_time_main, null);
		// 消耗掉Touch事件
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		DeviceUtils.applyBoldFont(rootView);

		// 获取各个组件
		batteryIcon = (ImageView) rootView.findViewById(R.id.ivElectric);
		wifiIcon = (ImageView) rootView.findViewById(R.id.ivWifi);
		hourText = (TextView) rootView.findViewById(R.id.tvTime);
		minuteText = (TextView) rootView.findViewById(R.id.tvTimeSecond);

		weekText = (TextView) rootView.findViewById(R.id.tvWeek);
		monthText = (TextView) rootView.findViewById(R.id.tvMonth);
		dayText = (TextView) rootView.findViewById(R.id.tvDay);
		mainClockLayout = (RelativeLayout) rootView.findViewById(R.id.rlMainClock);
		mainClockBg = (ImageView) rootView.findViewById(R.id.ivMainClock);

		topClockLayout = (RelativeLayout) rootView.findViewById(R.id.rlTopClock);
		timeLayout = (RelativeLayout) rootView.findViewById(R.id.rlTime);
		timeTopLayout = (RelativeLayout) rootView.findViewById(R.id.rlTimeTop);
		timeBottomLayout = (RelativeLayout) rootView.findViewById(R.id.rlTimeBottom);
		topClockBg = (ImageView) rootView.findViewById(R.id.ivTopClock);
		bottomClockLayout = (RelativeLayout) rootView.findViewById(R.id.rlBottomClock);
		clockLayout = (RelativeLayout) rootView.findViewById(R.id.rlClock);
		bottomClockBg = (ImageView) rootView.findViewById(R.id.ivBottomClock);
		clockBg = (ImageView) rootView.findViewById(R.id.ivClockBg);

		mainCityText = (TextView) rootView.findViewById(R.id.tvMainClock);
		topCityText = (TextView) rootView.findViewById(R.id.tvTopClock);
		bottomCityText = (TextView) rootView.findViewById(R.id.tvBottomClock);
		settingButton = (ImageView) rootView.findViewById(R.id.ivSetting);

		electricPercentView = (TextView) rootView.findViewById(R.id.tvElecPercent);
		adContainer = (FrameLayout) rootView.findViewById(R.id.flMainAdContain);

		cityLabel0 = (TextView) rootView.findViewById(R.id.tvClock0);
		cityTime0 = (TextView) rootView.findViewById(R.id.cityTime0);
		cityLabel1 = (TextView) rootView.findViewById(R.id.tvClock1);
		cityTime1 = (TextView) rootView.findViewById(R.id.cityTime1);
		cityLabel2 = (TextView) rootView.findViewById(R.id.tvClock2);
		cityTime2 = (TextView) rootView.findViewById(R.id.cityTime2);
		smallTimeLayout = (LinearLayout) rootView.findViewById(R.id.llSmallTime);
		blackLayout = (RelativeLayout) rootView.findViewById(R.id.rlBlack);
	}

	private void setupSettingClick() {
		// 设置按钮的点击事件 只有一个
		settingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击设置
				try {
					// Opens a settings activity in another package by explicit class name.
					// NEW_TASK is required because the application context is not an Activity.
					// Unlocking afterwards lets the activity show. Any failure, such as that
					// package being absent, is only logged.
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClassName("com.fancy.locker.theme.world.time_update", "com.fancy.locker.theme.world.time.WndSetting");
					intent.setAction("world_time_setting");
					AppContext.getContext().startActivity(intent);
					ThemeLockWindow.getInstance().handleUnlock();
				} catch (Exception e) {
					Logger.log("qgl", "启动时间壁纸的设置界面出错了 " + e.getMessage());
				}

			}
		});
	}

	/**
	 * Left edge of timeTopLayout in pixels, saved by recordTimeLeft; shiftClocks uses it as the
	 * base for both time rows.
	 */
	int timeLeft = 0;

	public void recordTimeLeft() {
		timeLeft = timeTopLayout.getLeft();
		Logger.log("qgltyu", "timeLeft=" + timeLeft);
	}

	/**
	 * An offset of -1 restores both rows. Otherwise the top row moves 1.5 times as far as the
	 * bottom row. Example: timeLeft 40 and offset 100 give top x = 40 - 150 = -110 and bottom x =
	 * 40 - 100 = -60.
	 */
	public void shiftClocks(int offset) {
		if (offset == -1) {
			timeTopLayout.setX(timeLeft);
			timeBottomLayout.setX(timeLeft);
		} else {
			timeTopLayout.setX(timeLeft - (offset * 1.5f));
			timeBottomLayout.setX(timeLeft - (offset));
		}
	}

	/**
	 * Runs only when LockSettings.currentActivity is set. Takes the second entry of the
	 * themeContentProvider array as the query address and asks for three zones. Entries 0, 1 and 2
	 * feed the main, top and bottom clocks.
	 */
	private void setupClocks() {
		if (LockSettings.currentActivity != null) {

			String[] times = AppContext.getContext().getResources().getStringArray(R.array.themeContentProvider);
			String url = times[1];
			ArrayList<TimeZoneBean> arrayList = TimeZoneQuery.getInstance().queryTimeZones(LockSettings.currentActivity, url, 3);
			if (arrayList.size() != 0) {
				// 背景图
				Bitmap timeBackground = BitmapCache.getInstance().getBitmap("clockBg");
				if (timeBackground != null) {
					clockBg.setImageBitmap(timeBackground);
					Logger.log("qglkj", "用了缓存里面的图片");
				} else {
					Logger.log("qglkj", "用了本地文件");
					timeBackground = ThemeResourceLoader.getInstance().loadTimeBackground();
					if (timeBackground != null) {
						clockBg.setImageBitmap(timeBackground);
						BitmapCache.getInstance().putBitmap("clockBg", timeBackground);
					}
				}
				
				// 正中央大的钟表
				timeBackground = BitmapCache.getInstance().getBitmap("mainClockBg");
				if (timeBackground != null) {
					mainClockBg.setImageBitmap(timeBackground);
				} else {
					timeBackground = ThemeResourceLoader.getInstance().loadTime1Background();
					if (timeBackground != null) {
						mainClockBg.setImageBitmap(timeBackground);
						BitmapCache.getInstance().putBitmap("mainClockBg", timeBackground);
					}
				}
				// The main ClockView, its city name and its digital time are set up only when a
				// background bitmap was found; otherwise slot 0 stays empty.
				if (timeBackground != null) {
				
					ClockView clock = new ClockView(AppContext.getContext());
					clock.setIsHaveSec(true);
					clock.setHourLength(DeviceUtils.dpToPxFloat(45));
					clock.setMinuLength(DeviceUtils.dpToPxFloat(55));
					clock.setSecLength(DeviceUtils.dpToPxFloat(65));

					clock.setTimeZone(arrayList.get(0).timeZone);
					mainCityText.setText(arrayList.get(0).cityName);
					cityLabel0.setText(arrayList.get(0).cityName);
					// A message with what 0 and the zone id starts slot 0's self-repeating minute
					// update in clockHandler.
					Message handlerMsg = clockHandler.obtainMessage();
					handlerMsg.what = 0;
					handlerMsg.obj = arrayList.get(0).timeZone;
					clockHandler.sendMessage(handlerMsg);
					mainClockLayout.addView(clock, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				}

				// 上下两个小的钟表
				timeBackground = BitmapCache.getInstance().getBitmap("rightClockBg");
				if (timeBackground != null) {
					topClockBg.setImageBitmap(timeBackground);
					bottomClockBg.setImageBitmap(timeBackground);
				} else {
					timeBackground = ThemeResourceLoader.getInstance().loadTime2Background();
					if (timeBackground != null) {
						topClockBg.setImageBitmap(timeBackground);
						bottomClockBg.setImageBitmap(timeBackground);
						BitmapCache.getInstance().putBitmap("rightClockBg", timeBackground);
					}
				}

				// Both small clocks depend on that shared bitmap, so they appear together or not
				// at all.
				if (timeBackground != null) {
					
					ClockView topClock = new ClockView(AppContext.getContext());
					topClock.setIsHaveSec(false);
					topClock.setHourLength(DeviceUtils.dpToPxFloat(30));
					topClock.setMinuLength(DeviceUtils.dpToPxFloat(40));
					topClock.setTimeZone(arrayList.get(1).timeZone);
					topCityText.setText(arrayList.get(1).cityName);
					cityLabel1.setText(arrayList.get(1).cityName);
					Message handlerMsg = clockHandler.obtainMessage();
					handlerMsg.what = 1;
					handlerMsg.obj = arrayList.get(1).timeZone;
					clockHandler.sendMessage(handlerMsg);
					topClockLayout.addView(topClock, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					
					ClockView bottomClock = new ClockView(AppContext.getContext());
					bottomClock.setIsHaveSec(false);
					bottomClock.setHourLength(DeviceUtils.dpToPxFloat(30));
					bottomClock.setMinuLength(DeviceUtils.dpToPxFloat(40));
					bottomClock.setTimeZone(arrayList.get(2).timeZone);
					bottomCityText.setText(arrayList.get(2).cityName);
					cityLabel2.setText(arrayList.get(2).cityName);
					Message handlerMsg1 = clockHandler.obtainMessage();
					handlerMsg1.what = 2;
					handlerMsg1.obj = arrayList.get(2).timeZone;
					clockHandler.sendMessage(handlerMsg1);
					bottomClockLayout.addView(bottomClock, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				}
			}
		}
	}

	/**
	 * Each case builds a Calendar in the message's zone, shows the hour unpadded and the minute
	 * padded to two digits (9 and 5 show as "9:05"), then posts the same message again after
	 * 60,000 ms. Every slot therefore refreshes once a minute for as long as the handler lives.
	 */
	Handler clockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String timeZoneStr = msg.obj.toString();
				// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a bad
				// zone shows GMT time instead of failing.
				cityCalendar0 = Calendar.getInstance(TimeZone.getTimeZone(timeZoneStr));
				String hhString0 = cityCalendar0.get(Calendar.HOUR_OF_DAY) + "";
				String mmString0 = cityCalendar0.get(Calendar.MINUTE) + "";
				if (mmString0.length() == 1) {
					mmString0 = "0" + mmString0;
				}
				cityTime0.setText(hhString0 + ":" + mmString0);
				Message message = obtainMessage();
				message.what = 0;
				message.obj = timeZoneStr;
				clockHandler.sendMessageDelayed(message, 1000 * 60);
				break;

			case 1:
				String timeZoneStr1 = msg.obj.toString();
				cityCalendar1 = Calendar.getInstance(TimeZone.getTimeZone(timeZoneStr1));
				String hhString1 = cityCalendar1.get(Calendar.HOUR_OF_DAY) + "";
				String mmString1 = cityCalendar1.get(Calendar.MINUTE) + "";
				if (mmString1.length() == 1) {
					mmString1 = "0" + mmString1;
				}
				cityTime1.setText(hhString1 + ":" + mmString1);
				Message message1 = obtainMessage();
				message1.what = 1;
				message1.obj = timeZoneStr1;
				clockHandler.sendMessageDelayed(message1, 1000 * 60);
				break;
			case 2:
				String timeZoneStr2 = msg.obj.toString();
				cityCalendar2 = Calendar.getInstance(TimeZone.getTimeZone(timeZoneStr2));
				String hhString2 = cityCalendar2.get(Calendar.HOUR_OF_DAY) + "";
				String mmString2 = cityCalendar2.get(Calendar.MINUTE) + "";
				if (mmString2.length() == 1) {
					mmString2 = "0" + mmString2;
				}
				cityTime2.setText(hhString2 + ":" + mmString2);
				Message message2 = obtainMessage();
				message2.what = 2;
				message2.obj = timeZoneStr2;
				clockHandler.sendMessageDelayed(message2, 1000 * 60);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据电量更新电池图标和数字
	 * 
	 * @param level
	 *            ：电量百分比
	 * @param status
	 *            : 电池状态，2表示充电中
	 */
	public void updateBattery(int level, int status) {
		// level is a percentage. Example: 60 passes the 25 and 50 checks and shows the 75 icon. A
		// level above 100 leaves the icon unchanged.
		if (electricPercentView != null) {
			electricPercentView.setText(level + "%");
		}
		if (batteryIcon != null) {
			// 根据电量更新图
			if (level <= 25) {
				batteryIcon.setImageResource(R.drawable.electric_ico_25);
			} else if (level <= 50) {
				batteryIcon.setImageResource(R.drawable.electric_ico_50);
			} else if (level <= 75) {
				batteryIcon.setImageResource(R.drawable.electric_ico_75);
			} else if (level <= 100) {
				batteryIcon.setImageResource(R.drawable.electric_ico_100);
			}
			// 2 matches BatteryManager.BATTERY_STATUS_CHARGING and replaces the level icon with
			// the charging one.
			if (status == 2) {
				if (batteryIcon != null) {
					Logger.log("qgl", "充电中。。。");
					batteryIcon.setImageResource(R.drawable.electric_ico_charging);
					// The ad values are refreshed only after BatteryBean has a positive
					// percentage.
					if (adManager != null && BatteryBean.batteryPercent > 0) {
						adManager.refreshDemoValues(false);
					}
				}

			} else {
				// 不是充电状态
				Logger.log("qgl", "没充电。。。");
			}

			// 如果是充电的状态
			if (charging) {
				batteryIcon.setImageResource(R.drawable.electric_ico_charging);
			}
		}

	}

	/**
	 * 开始充电时调用
	 */
	public void onCharging() {
		// adManager, adContainer and the views are used without null checks, so getView must have
		// run first.
		charging = true;
		electricPercentView.setVisibility(View.VISIBLE);
		batteryIcon.setImageResource(R.drawable.electric_ico_charging);
		adContainer.setVisibility(View.VISIBLE);
		adManager.setAdVisible(false);
		adContainer.removeAllViews();
		adContainer.addView(adBannerView);
		adManager.refreshDemoValues(true);
		adManager.loadAd(adContainer);
		setAdMode(true);
	}

	/**
	 * true hides the large clock block and shows the small time row, the ad and the black layer,
	 * then enables ClearPage's black mode after 1,000 ms. false reverts all of this at once.
	 */
	private void setAdMode(boolean adMode) {
		if (adMode) {
			clockLayout.setVisibility(View.GONE);
			smallTimeLayout.setVisibility(View.VISIBLE);
			adContainer.setVisibility(View.VISIBLE);
			blackLayout.setVisibility(View.VISIBLE);
			clockHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ClearPage.getInstance().setBlackEnabled(true);
				}
			}, 1000);

		} else {
			clockLayout.setVisibility(View.VISIBLE);
			smallTimeLayout.setVisibility(View.GONE);
			adContainer.setVisibility(View.GONE);
			blackLayout.setVisibility(View.GONE);
			ClearPage.getInstance().setBlackEnabled(false);
		}
	}

	/**
	 * 停止充电时调用
	 */
	public void onUnplugged() {
		// adContainer is null-checked, but electricPercentView and adManager are not, so this also
		// expects getView to have run.
		charging = false;
		electricPercentView.setVisibility(View.GONE);
		if (adContainer != null) {
			adContainer.setVisibility(View.GONE);
		}
		setAdMode(false);
		adManager.hideViews();
	}

	/**
	 * 根据需要更新Wifi图标
	 */
	public void updateWifi() {
		if (wifiIcon == null) {
			Logger.log("qgl", "ivWifi 控件为null");
			return;
		}
		// A non-null BSSID means the device is joined to an access point. calculateSignalLevel
		// with 100 levels maps RSSI to 0 through 99. Example: a strength of 40 falls in the 66
		// bucket.
		WifiManager wifiManager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo.getBSSID() != null) {
			int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
			wifiIcon.setVisibility(View.VISIBLE);
			Logger.log("qgl", "wifi的强度为" + strength);
			if (strength <= 5) {
				wifiIcon.setImageResource(R.drawable.wifi_ico_0);
			} else if (strength <= 33) {
				wifiIcon.setImageResource(R.drawable.wifi_ico_33);
			} else if (strength <= 66) {
				wifiIcon.setImageResource(R.drawable.wifi_ico_66);
			} else {
				wifiIcon.setImageResource(R.drawable.wifi_ico_100);
			}
		} else if (DeviceUtils.isMobileNetwork()) {
			Logger.log("qgl", "ivWifi 移动网络");
			wifiIcon.setVisibility(View.VISIBLE);
			wifiIcon.setImageResource(R.drawable.flow_ico);
		} else {
			Logger.log("qgl", "把wifi图标设置消失");
			wifiIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新时间显示
	 */
	public void updateDate() {
		// Returns quietly if getView has not yet set the views.
		if (hourText == null || minuteText == null || weekText == null || monthText == null || dayText == null) {
			return;
		}

		Date nowDate = new Date();
		// With Locale.ENGLISH, %tb gives a short month name, %te the day without a leading zero,
		// %ta a short weekday, and %tH and %tM a two-digit 24-hour hour and minute. The day is
		// shown after a leading space.
		String monthString = String.format(Locale.ENGLISH, "%tb", nowDate);
		String dayString = String.format(Locale.ENGLISH, "%te", nowDate);
		String weekString = String.format(Locale.ENGLISH, "%ta", nowDate);
		String timeString = String.format(Locale.ENGLISH, "%tH", nowDate);
		String minuteString = String.format(Locale.ENGLISH, "%tM", nowDate);
		// 设置时间
		hourText.setText(timeString);
		minuteText.setText(minuteString);
		// 设置星期
		// -------设置年月
		weekText.setText(weekString);
		monthText.setText(monthString);
		dayText.setText(" " + dayString);
	}

}
