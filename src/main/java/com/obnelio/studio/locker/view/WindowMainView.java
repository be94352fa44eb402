/*
 * Builds the lock screen's main page: it inflates a top layout, positions the status icons, clock,
 * notification area, ad container and first-run tip in code, and turns vertical drags on the page
 * into unlocking, a spring-back, opening the app-search panel or, for one theme, a long-press
 * camera launch. Outside callers keep the page current through refreshTime, refreshWifi,
 * updateElectric, onChargingStart/onChargingStop and refreshChargingAd. The charging flag they
 * share decides whether the large centred clock or a shrunken corner clock with an ad below it is
 * shown. The search panel is inflated from a ViewStub on the first downward swipe, so its widgets
 * stay null until showSearch has run. The webSearchMode flag then switches that panel between
 * filtering installed apps and loading web results in an embedded WebView.
 */
package com.obnelio.studio.locker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.adapter.SearchAppAdapter;
import com.obnelio.studio.locker.bean.AppEntity;
import com.obnelio.studio.locker.bean.BatteryBean;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.logic.BitmapCache;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.notification.view.FirstNotificationHelper;
import com.obnelio.studio.locker.modules.notification.view.NotificationListPanel;
import com.obnelio.studio.locker.modules.notification.view.NotificationSummaryPanel;
import com.obnelio.studio.locker.modules.theme.window.ClearPage;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;
import com.obnelio.studio.locker.modules.theme.window.WeatherWindow;
import com.obnelio.studio.locker.receiver.ElectricChangeReceiver;
import com.obnelio.studio.locker.receiver.PowerConnectReceiver;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * MainView 锁屏主界面
 */
public class WindowMainView extends YDirectionFrameLayout {

	/**
	 * Root of the inflated page layout; the main touch listener is attached here, so every drag
	 * and tap on the page starts from this view.
	 */
	private View topView;
	private FrameLayout bgFrame;
	/**
	 * Dark overlay shown by switchAdMode while the charging ad is up and hidden again when
	 * charging stops.
	 */
	private FrameLayout blackFrame;
	private ImageView electricIcon;
	private TextView electricPercent;
	private ImageView wifiIcon;
	/**
	 * Container that follows the finger on an upward drag; moveTopFrame and playBounceAnimation
	 * set its Y directly, and resetTopPosition puts it back at 0.
	 */
	private FrameLayout allFrame;
	/**
	 * Large clock block; charging mode either animates it to the top-left corner at 0.8 scale or
	 * hides it in favour of timeSmallLayout.
	 */
	private LinearLayout timeLayout;
	private TextView timeText;
	private TextView timeSecondText;
	private TextView weekText;
	private TextView monthText;
	private TextView dayText;
	/**
	 * Small corner clock, filled with the same strings as the large one by refreshTime and made
	 * visible only by the non-animated branch of switchAdMode.
	 */
	private LinearLayout timeSmallLayout;
	private TextView timeSmallText;
	private TextView timeSecondSmallText;
	private TextView weekSmallText;
	private TextView monthSmallText;
	private TextView daySmallText;
	/**
	 * Host for either the first-run notification guide or a notification panel, chosen by
	 * checkNotificationTip.
	 */
	private FrameLayout notificationFrame;
	/**
	 * Receives adView while charging; it is cleared before each re-add so adView never gets a
	 * second parent.
	 */
	private FrameLayout mainAdContainer;
	/**
	 * First-launch tip layer, shown by checkFirstLaunch and hidden by the first tap on the page.
	 */
	private FrameLayout firstTipFrame;
	private ImageView cameraIcon;
	private TextView descText;
	/**
	 * Frame-animated hand; when its animation ends it is swapped for handAfterView, which shares
	 * its layout params.
	 */
	private ImageView handView;
	private ImageView handAfterView;
	/**
	 * Its image goes to the active state once an upward drag passes 50 px and back to the default
	 * on release or resetPumpkin.
	 */
	private ImageView pumpkinView;
	/**
	 * Shown only during the first-launch intro, where it is scaled from 1 to 10 and then hidden.
	 */
	private ImageView lockBgView;
	/**
	 * Backdrop behind the search panel, filled by updateBackground and shown as the panel starts
	 * sliding in.
	 */
	private ImageView searchBgView;

	/**
	 * Both AnimationDrawables are taken from view backgrounds in startHandAnimation and stay null
	 * until it runs.
	 */
	private AnimationDrawable handAnimation;
	private AnimationDrawable cameraAnimation;

	//以下部分为搜索部分
	private View searchView;
	/**
	 * Every search widget below stays null until showSearch inflates searchStub, so code touching
	 * them must run after that first inflation.
	 */
	private LinearLayout searchTopLayout;
	private ImageView searchIcon;
	private EditText searchInput;
	private ImageView webSearchIcon;
	private TextView recentAppTitle;
	private FrameLayout recentAppContainer;
	private FrameLayout recyclerContainer;
	private RecyclerView appRecyclerView;
	private LinearLayout noMatchLayout;
	private WebView webView;
	private ImageView backWebView;
	private SearchAppAdapter appSearchAdapter;
	private GridLayoutManager gridLayoutManager;
	/**
	 * False means app search, true means web search; the text watcher, doWebSearch and the
	 * slide-in listener all read it, and updateSearchMode applies it to the widgets.
	 */
	private boolean webSearchMode;
	/**
	 * A ViewStub can be inflated only once, which is why showSearch checks searchView before
	 * calling inflate.
	 */
	private ViewStub searchStub;


	/**
	 * Set to true by longPressTimer once a finger has stayed down for 1000 ms; cleared on every
	 * press and release.
	 */
	private boolean longPressReady;

	/**
	 * Replaced on each ACTION_DOWN and cancelled on ACTION_UP, so at most one press drives
	 * longPressReady at a time.
	 */
	private CountDownTimer longPressTimer;

	/**
	 * The other two constructors delegate here, so init runs once per instance; field initializers
	 * such as handler and themeId have already run by then.
	 */
	public WindowMainView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public WindowMainView(Context context) {
		this(context, null);
	}

	public WindowMainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		setupView();
	}

	/**
	 * The order is required: views must be attached and bound before layoutTopViews and the
	 * listener use them, checkNotificationTip needs notificationFrame, and registerReceivers
	 * creates chargeAdManager and adView, which the charging methods use later.
	 */
	private void setupView() {
		topView = View.inflate(getContext(), R.layout.framelayout_window_main_top, null);
		addView(topView);
		bindViews(topView);
		layoutTopViews();
		setupTopTouchListener();
		checkNotificationTip();
		registerReceivers();
	}

	/**
	 * Each cast must match the element type in the inflated layout, otherwise a ClassCastException
	 * is thrown during construction.
	 */
	private void bindViews(View v) {
		bgFrame = (FrameLayout) v.findViewById(R.id.flBg);
		blackFrame = (FrameLayout) v.findViewById(R.id.flBlack);

		electricIcon = (ImageView) v.findViewById(R.id.ivElectric);
		electricPercent = (TextView) v.findViewById(R.id.tvElecPercent);

		wifiIcon = (ImageView) v.findViewById(R.id.ivWifi);
		allFrame = (FrameLayout) v.findViewById(R.id.flAll);

		timeLayout = (LinearLayout) v.findViewById(R.id.llTime);
		timeText = (TextView) v.findViewById(R.id.tvTime);
		timeSecondText = (TextView) v.findViewById(R.id.tvTimeSecond);
		weekText = (TextView) v.findViewById(R.id.tvWeek);
		monthText = (TextView) v.findViewById(R.id.tvMonth);
		dayText = (TextView) v.findViewById(R.id.tvDay);

		timeSmallLayout = (LinearLayout) v.findViewById(R.id.llTimeSmall);
		timeSmallText = (TextView) v.findViewById(R.id.tvTimeSmall);
		timeSecondSmallText = (TextView) v.findViewById(R.id.tvTimeSecondSmall);
		weekSmallText = (TextView) v.findViewById(R.id.tvWeekSmall);
		monthSmallText = (TextView) v.findViewById(R.id.tvMonthSmall);
		daySmallText = (TextView) v.findViewById(R.id.tvDaySmall);

		notificationFrame = (FrameLayout) v.findViewById(R.id.flNotification);

		mainAdContainer = (FrameLayout) v.findViewById(R.id.flMainAdContain);

		firstTipFrame = (FrameLayout) v.findViewById(R.id.flFirstTip);
		cameraIcon = (ImageView) v.findViewById(R.id.ivCamera);
		descText = (TextView) v.findViewById(R.id.tvDes);
		handView = (ImageView) v.findViewById(R.id.ivHand);
		handAfterView = (ImageView) v.findViewById(R.id.ivHandAfter);
		pumpkinView = (ImageView) v.findViewById(R.id.ivPumpkin);
		lockBgView = (ImageView) v.findViewById(R.id.ivLockBg);
		searchBgView = (ImageView) v.findViewById(R.id.ivSearchBg);
		searchStub= (ViewStub) v.findViewById(R.id.searchStub);
	}

	/**
	 * Replaces the layout params from XML with code-built ones converted from dp. The battery
	 * percent sits 34 dp from the right so it clears the icon placed 10 dp from the right, and the
	 * large clock's 60 dp and small clock's 30 dp top margins are the same start and end points
	 * that switchAdMode animates between.
	 */
	private void layoutTopViews() {
		FrameLayout.LayoutParams electricParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		electricParam.topMargin = DeviceUtils.dpToPxInt(10);
		electricParam.rightMargin = DeviceUtils.dpToPxInt(10);
		electricIcon.setLayoutParams(electricParam);

		FrameLayout.LayoutParams electricPercentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		electricPercentParams.topMargin = DeviceUtils.dpToPxInt(10);
		electricPercentParams.rightMargin = DeviceUtils.dpToPxInt(34);
		electricPercent.setLayoutParams(electricPercentParams);

		FrameLayout.LayoutParams wifiParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		wifiParam.topMargin = DeviceUtils.dpToPxInt(10);
		wifiParam.leftMargin = DeviceUtils.dpToPxInt(10);
		wifiIcon.setLayoutParams(wifiParam);

		FrameLayout.LayoutParams timeParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		timeParam.topMargin = DeviceUtils.dpToPxInt(60);
		timeLayout.setLayoutParams(timeParam);

		FrameLayout.LayoutParams timeSmallParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		timeSmallParams.topMargin = DeviceUtils.dpToPxInt(30);
		timeSmallParams.leftMargin = DeviceUtils.dpToPxInt(30);
		timeSmallLayout.setLayoutParams(timeSmallParams);

		FrameLayout.LayoutParams noticeParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		noticeParam.topMargin = DeviceUtils.dpToPxInt(220);
		noticeParam.leftMargin = DeviceUtils.dpToPxInt(20);
		noticeParam.rightMargin = DeviceUtils.dpToPxInt(20);
		notificationFrame.setLayoutParams(noticeParam);

		FrameLayout.LayoutParams mainAdParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		mainAdParam.bottomMargin = DeviceUtils.dpToPxInt(70);
		mainAdContainer.setLayoutParams(mainAdParam);

		FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		firstTipFrame.setLayoutParams(tipParams);

		FrameLayout.LayoutParams cameraParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		cameraIcon.setLayoutParams(cameraParams);

		FrameLayout.LayoutParams handParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		handParam.topMargin = DeviceUtils.dpToPxInt(110);
		handView.setLayoutParams(handParam);
		// Both hand views share one params object, so the static hand appears exactly where the
		// animated one was.
		handAfterView.setLayoutParams(handParam);

		FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		descParams.topMargin = DeviceUtils.dpToPxInt(200);
		descText.setLayoutParams(descParams);

		FrameLayout.LayoutParams pumpkinParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		pumpkinParams.bottomMargin = DeviceUtils.dpToPxInt(10);
		pumpkinView.setLayoutParams(pumpkinParams);
	}

	/**
	 * The anonymous listener keeps the press coordinates in its own fields, so DOWN, MOVE and UP
	 * of one gesture are measured against the same start point.
	 */
	private void setupTopTouchListener() {
		// 设置触摸区域
		topView.setOnTouchListener(new OnTouchListener() {
			float downX = 0;
			float upX = 0;
			float downY = 0;
			float upY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.log("qgl", "主界面的OnTouch执行了");
				// Any action other than UP, DOWN or MOVE is ignored, but the handler still returns
				// true, so every event on the page is consumed.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:

						// The branches below are separate ifs, so one release can fire several: dy
						// = -60 with dx = 10 both springs back (between 0 and -100) and counts as
						// a tap (both below 30).
						upX = event.getX();
						upY = event.getY();
						final float distancex = upX - downX;
						final float distancey = upY - downY;
						Logger.log("qglplm", "distancey=" + distancey);

						// 上滑进入锁屏
						if (distancey < -100) {
							ThemeLockWindow.getInstance().handleUnlock();
						}
						//如果上滑距离在0到-100之间，南瓜复位
						if (distancey < 0 && distancey > -100) {
							playBounceAnimation();
							pumpkinView.setImageResource(R.drawable.pumpkin_btn_main_default);
						}
						// 下滑显示App搜索
						if (distancey > 50) {
							showSearch();
							updateSearchMode();
						}
						//点击区域弹跳效果(横纵向必须在30以内才算是点击)
						if (distancex < 30 && distancey < 30) {
							pumpkinView.setImageResource(R.drawable.pumpkin_btn_main_default);
							bounceView(timeLayout, true);
							firstTipFrame.setVisibility(View.GONE);
							bgFrame.setVisibility(View.GONE);

						}
						//释放后，长按时间取消，长按标志位至false
						longPressTimer.cancel();
						longPressReady = false;
						break;
					case MotionEvent.ACTION_DOWN:
						longPressReady = false;
						downX = event.getX();
						downY = event.getY();

						// Only onFinish matters: with a 1000 ms total and a 1000 ms interval,
						// onTick has no useful step, and after one second the press counts as
						// long.
						longPressTimer = new CountDownTimer(1000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override
							public void onFinish() {
								longPressReady = true;
							}
						};
						longPressTimer.start();

						break;
					case MotionEvent.ACTION_MOVE:
						Logger.log("qgl", "rlTop滑动了");
						upX = event.getX();
						upY = event.getY();

						final float distancex1 = upX - downX;
						final float distancey1 = upY - downY;
						Logger.log("qglol", "distancey=" + distancey1);

						// Beyond 50 px upward the frame follows the finger. With a height of 1000
						// and dy = -250, Y becomes 50 - 250 = -200 and alpha becomes (1000 - |50 -
						// 250|) / 1000 = 0.8; at dy = -50 these are Y 0 and alpha 1, so the motion
						// starts without a jump.
						if (distancey1 < -50) {
							pumpkinView.setImageResource(R.drawable.pumpkin_btn_main_active);
							//topAllFrame跟随上滑移动
							moveTopFrame(distancey1, (allFrame.getHeight() - Math.abs(50 + distancey1)) / (float) allFrame.getHeight());
						}

						// The camera check runs only on MOVE events, so it needs the theme index
						// 10000 read at construction, a finger that has drifted less than 5 px
						// (signed) and a timer that has already fired.
						if (themeId == 10000
								&& distancex1 < 5
								&& distancey1 < 5
								&& longPressReady) {

							try {

								Logger.log("qgl", "长按啦 启动相机");
								// Clears the first-launch flag that checkFirstLaunch reads, so the
								// intro will not be shown again.
								LockSettings.getInstance().setFirst(false);
								// 调用相机 ，关闭锁屏
								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
								// The activity is started from the application context rather than
								// an Activity, which requires FLAG_ACTIVITY_NEW_TASK.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								AppContext.getContext().startActivity(intent);
								ThemeLockWindow.getInstance().handleUnlock();
							} catch (Exception e) {
								// Failures such as no app handling IMAGE_CAPTURE are only logged,
								// and the screen stays locked because handleUnlock is skipped.
								Logger.log("qgl", "启动相机出错了  " + e.getMessage());
							}
						}
						break;
				}
				return true;
			}
		});
	}

	//滑动的时候移动topView，透明的部分
	private void moveTopFrame(float y, final float alpha) {
		//topFrame向上移动的效果
		Logger.log("qgl", "startTopAnimator");
		allFrame.setY(50 - Math.abs(y));
		timeLayout.setAlpha(alpha);
	}

	/**
	 * Springs allFrame from wherever the drag left it through the overshoots -41, 41, -20 and 20
	 * to rest at 0 in 300 ms, while a parallel animator brings the clock's alpha back to 1 from
	 * its current value.
	 */
	private void playBounceAnimation() {
		ValueAnimator topAnimator = ValueAnimator.ofFloat(allFrame.getY(), -41, 41, -20, 20, 0);
		topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				allFrame.setY(value);
			}
		});
		topAnimator.setDuration(300);
		topAnimator.start();


		ValueAnimator alphaAnima = ValueAnimator.ofFloat(timeLayout.getAlpha(), 1);
		alphaAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				timeLayout.setAlpha(value);
			}
		});
		alphaAnima.setDuration(300);
		alphaAnima.start();
	}


	/**
	 * Only the large-clock views are null-checked; the small ones are bound from the same layout
	 * in bindViews and are assumed present with them.
	 */
	public void refreshTime() {
		if (timeText != null
				&& timeSecondText != null
				&& weekText != null
				&& monthText != null
				&& dayText != null) {
			Date mDate = new Date();
			// Locale.ENGLISH fixes the names whatever the device language: %tb gives a short month
			// such as Mar, %te the day without padding, %ta a short weekday, %tH a zero-padded
			// 24-hour hour and %tM minutes. At 09:05 on Tuesday 3 March this gives 09, 05, Tue,
			// Mar and 3.
			String monthDef = String.format(Locale.ENGLISH, "%tb", mDate);
			String dayDef = String.format(Locale.ENGLISH, "%te", mDate);
			String weekDef = String.format(Locale.ENGLISH, "%ta", mDate);
			String timeDef = String.format(Locale.ENGLISH, "%tH", mDate);
			String timeSecond = String.format(Locale.ENGLISH,"%tM",mDate);
			timeText.setText(timeDef);
			timeSecondText.setText(timeSecond);
			weekText.setText(weekDef);
			monthText.setText(monthDef);
			// The leading space separates the day number from the month text in the same row.
			dayText.setText(" " + dayDef);

			timeSmallText.setText(timeDef);
			timeSecondSmallText.setText(timeSecond);
			weekSmallText.setText(weekDef);
			monthSmallText.setText(monthDef);
			daySmallText.setText(" " + dayDef);
		}
	}

	public void refreshWifi() {
		if (wifiIcon != null) {
			WifiManager wifiManager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			// A non-null BSSID is taken as a Wi-Fi connection; otherwise the icon shows mobile
			// data or is hidden.
			if (connectionInfo.getBSSID() != null) {
				// With 100 levels the result is 0 to 99, bucketed as at most 5, at most 33, at
				// most 66 and above; a level of 40, for example, shows wifi_ico_66.
				int level = WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 100);
				wifiIcon.setVisibility(View.VISIBLE);
				Logger.log("qgl", "wifi的强度为" + level);

				if (level <= 5) {
					wifiIcon.setImageResource(R.drawable.wifi_ico_0);
				} else if (level <= 33) {
					wifiIcon.setImageResource(R.drawable.wifi_ico_33);
				} else if (level <= 66) {
					wifiIcon.setImageResource(R.drawable.wifi_ico_66);
				} else if (level > 66) {
					wifiIcon.setImageResource(R.drawable.wifi_ico_100);
				}
			} else {
				if (DeviceUtils.isMobileNetwork()) {
					Logger.log("qgl", "ivWifi 移动网络");
					wifiIcon.setVisibility(View.VISIBLE);
					wifiIcon.setImageResource(R.drawable.flow_ico);
				} else {
					Logger.log("qgl", "把wifi图标设置消失");
					wifiIcon.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * level is read as a percentage: 60 picks electric_ico_75, and values above 100 leave the
	 * previous icon in place.
	 */
	public void updateElectric(int level, int status) {

		Logger.log("qgl", "initElectricData 充电广播来了");

		if (electricPercent != null) electricPercent.setText(level + "%");

		if (electricIcon != null) {
			if (level <= 25) {
				electricIcon.setImageResource(R.drawable.electric_ico_25);
			} else if (level <= 50) {
				electricIcon.setImageResource(R.drawable.electric_ico_50);
			} else if (level <= 75) {
				electricIcon.setImageResource(R.drawable.electric_ico_75);
			} else if (level <= 100) {
				electricIcon.setImageResource(R.drawable.electric_ico_100);
			}

			// 充电状态
			if (status == BatteryManager.BATTERY_STATUS_CHARGING && electricIcon != null) {
				Logger.log("qgl", "充电中。。。");
				electricIcon.setImageResource(R.drawable.electric_ico_charging);

				//请求充电广告
				if (chargeAdManager != null && BatteryBean.batteryPercent > 0) {

					chargeAdManager.refreshDemoValues(false);
				}

			} else {

				Logger.log("qgl", "没充电。。。");

			}


			// The charging flag set by onChargingStart also forces the charging icon when the
			// reported status is not CHARGING, as long as power is connected.
			if (charging) {

				electricIcon.setImageResource(R.drawable.electric_ico_charging);

			}


		}


	}

	public void resetTopPosition() {
		if (allFrame != null && timeLayout != null) {
			allFrame.setY(0);
			timeLayout.setAlpha(1);
		}
	}


	/**
	 * The flag is set first so that later updateElectric calls keep the charging icon.
	 * switchAdMode animates the clock to the corner and adds the ad only when that animation ends,
	 * so the container is emptied here and the notifications are hidden to make room.
	 */
	public void onChargingStart() {
		charging = true;
		switchAdMode(true, true);
		electricIcon.setImageResource(R.drawable.electric_ico_charging);
		mainAdContainer.setVisibility(VISIBLE);
		mainAdContainer.removeAllViews();
		chargeAdManager.setAdVisible(false);
		notificationFrame.setVisibility(View.GONE);
	}

	/**
	 * chargeAdManager is assumed non-null here; registerReceivers creates it during construction.
	 */
	public void onChargingStop() {

		charging = false;
		electricPercent.setVisibility(GONE);

		if (mainAdContainer != null)
			mainAdContainer.setVisibility(View.GONE);

		switchAdMode(false, true);

		chargeAdManager.hideViews();
	}


	/**
	 * Bound to the looper of the thread that builds the view, so the delayed runnables posted
	 * through it run on that thread.
	 */
	private Handler handler = new Handler();
	private BroadcastReceiver electricReceiver;
	private BroadcastReceiver powerReceiver;
	private AdManager chargeAdManager;
	/**
	 * Built once at 100 by 70 in registerReceivers and re-attached to mainAdContainer each time
	 * the ad is shown.
	 */
	private View adView;
	private boolean charging;
	/**
	 * Read once when the instance is created; later theme changes are not seen by the long-press
	 * check.
	 */
	private final int themeId = LockSettings.getInstance().getUsingThemeIndex();

	/**
	 * Does nothing during first app setup and hides the frame below KitKat. Otherwise the guide
	 * view appears exactly once, because the "firstNotification" preference is cleared as soon as
	 * it is added. After that a panel is shown only when the "SetedReminder" preference (default
	 * true) is on and notification access is granted, and "SetedPrivacy" chooses the summary or
	 * the full list. The frame is emptied first so repeated calls don't stack panels.
	 */
	public void checkNotificationTip() {
		if (LockSettings.getInstance().isFirstSetUpApp() || notificationFrame == null)
			return;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			notificationFrame.setVisibility(GONE);
			return;
		}
		Logger.log("notification","notification:"+notificationFrame == null);
		boolean firstNotification = Prefs.getBoolean(AppContext.getContext(), "firstNotification", true);
		Logger.log("Broastlistener", "aBoolean：" + firstNotification);
		notificationFrame.removeAllViews();

		if (firstNotification) {
			notificationFrame.setVisibility(VISIBLE);
			// 首次引导
			notificationFrame.addView(FirstNotificationHelper.getInstance(AppContext.getContext()).createView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			Prefs.putBoolean(AppContext.getContext(), "firstNotification", false);
		} else {
			boolean reminderSet = Prefs.getBoolean(AppContext.getContext(), "SetedReminder", true);
			Logger.log("Broastlistener", "reinder：" + firstNotification);
			if (reminderSet && isNotificationListenerEnabled()) {
				notificationFrame.setVisibility(VISIBLE);

				if (Prefs.getBoolean(AppContext.getContext(), "SetedPrivacy", false)) {
					// 保护隐私
					notificationFrame.addView(NotificationSummaryPanel.getInstance(AppContext.getContext()).createView(),
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				} else {
					// 不保护隐私的view
					notificationFrame.addView(NotificationListPanel.getInstance(AppContext.getContext()).createView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				}
			} else {
				notificationFrame.setVisibility(GONE);
			}
		}
	}


	/**
	 * Checks whether this package name appears anywhere in the secure setting that lists enabled
	 * notification listeners. A null setting returns false, while an exception leaves the initial
	 * true in place.
	 */
	private boolean isNotificationListenerEnabled() {
		boolean result = true;
		try {
			// no listener enabled at all
			if (Settings.Secure.getString(AppContext.getContext().getContentResolver(), "enabled_notification_listeners") == null) {
				return false;
			}
			Logger.error("csc", Settings.Secure.getString(AppContext.getContext().getContentResolver(), "enabled_notification_listeners").contains(AppContext.getContext().getPackageName()));
			result = Settings.Secure.getString(AppContext.getContext().getContentResolver(), "enabled_notification_listeners").contains(AppContext.getContext().getPackageName());
		} catch (Exception e) {
			Logger.error("csc", e);
		}
		return result;
	}

	/**
	 * Each call creates a new ad manager, ad view and battery receiver; the power receiver is
	 * guarded by a null check and registered only once per instance. Receivers are registered on
	 * the application context, not on the view.
	 */
	public void registerReceivers() {

		chargeAdManager = AdManager.newInstance();
		adView = chargeAdManager.createView(100, 70);

		// 成为一个Class属性
		electricReceiver = new ElectricChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it registers.
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		AppContext.getContext().registerReceiver(electricReceiver, intentFilter);

		if (powerReceiver == null) {
			powerReceiver = new PowerConnectReceiver();
			IntentFilter powerFilter = new IntentFilter();
			powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
			powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			AppContext.getContext().registerReceiver(powerReceiver, powerFilter);
		}
	}


	/**
	 * Shows the charging ad only while the device is charging, after more than two lock-screen
	 * creations and outside first setup: a count of 2 shows the large clock, 3 shows the ad.
	 * switchAdMode(true, false) swaps to the small clock at once without animation.
	 */
	public void refreshChargingAd() {

		boolean firstSetUpApp = LockSettings.getInstance().isFirstSetUpApp();
		long createCount = LockSettings.getInstance().getCreateLockCount();

		if (DeviceUtils.isCharging() && createCount > 2 && !firstSetUpApp) {
			Logger.log("qglmainad", " 在充电 显示广告");
			electricIcon.setImageResource(R.drawable.electric_ico_charging);
			mainAdContainer.removeAllViews();
			chargeAdManager.setAdVisible(false);
			Logger.log("qglv", "getView 加载");
			switchAdMode(true, false);
		} else {
			timeSmallLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 充电模式
	 */
	private void switchAdMode(final boolean show, boolean isOnCharge) {

		if (show) {
			blackFrame.setVisibility(VISIBLE);
			// The black layers on the other pages are turned on one second after the local
			// overlay, while turning them off below happens at once.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ClearPage.getInstance().setBlackEnabled(true);
					WeatherWindow.getInstance().setBlackLayerVisible(true);
				}
			}, 1000);
		} else {
			blackFrame.setVisibility(GONE);
			ClearPage.getInstance().setBlackEnabled(false);
			WeatherWindow.getInstance().setBlackLayerVisible(false);
		}

		// Same ad sequence as at the end of the animation: empty the container, attach adView,
		// deactivate, refresh and load into the container.
		if (!isOnCharge) {
			timeSmallLayout.setVisibility(VISIBLE);
			timeLayout.setVisibility(INVISIBLE);
			mainAdContainer.removeAllViews();
			mainAdContainer.addView(adView);
			chargeAdManager.deactivate();

			chargeAdManager.refreshDemoValues(true);

			chargeAdManager.loadAd(mainAdContainer);

		} else {
			timeLayout.setVisibility(VISIBLE);
			timeSmallLayout.setVisibility(GONE);

			ValueAnimator animatorX;
			ValueAnimator animatorY;
			ValueAnimator animatorScale;
			if (show) {


				// The clock moves from screenWidth/2 - 100 dp to 30 dp in X and from 60 dp to 30
				// dp in Y, matching the top margins of the large and small clocks. On a 1080 px
				// wide screen at density 3, X goes from 540 - 300 = 240 to 90.
				animatorX = ValueAnimator.ofFloat(DeviceUtils.getScreenWidth() / 2 - DeviceUtils.dpToPxFloat(100), DeviceUtils.dpToPxFloat(30));
				animatorY = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(60), DeviceUtils.dpToPxFloat(30));
				animatorScale = ValueAnimator.ofFloat(1, 0.8f);
			} else {
				animatorX = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(30), DeviceUtils.getScreenWidth() / 2 - DeviceUtils.dpToPxFloat(100));
				animatorY = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(30), DeviceUtils.dpToPxFloat(60));
				animatorScale = ValueAnimator.ofFloat(0.8f, 1);
			}

			animatorX.setDuration(300);
			animatorY.setDuration(300);
			animatorScale.setDuration(300);

			animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					timeLayout.setX(value);
				}
			});

			animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					timeLayout.setY(value);
				}
			});

			// A top-left pivot makes the 0.8 scale shrink toward the corner, so the X/Y being
			// animated stays the visible top-left of the clock.
			timeLayout.setPivotX(0);
			timeLayout.setPivotY(0);

			animatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					timeLayout.setScaleX(value);
					timeLayout.setScaleY(value);
				}
			});

			// The ad is attached only after a show animation ends, once the clock has moved out of
			// the way; hiding loads nothing.
			animatorScale.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					if (show) {
						Logger.log("qgllgq", "动画执行完了 开始显示广告view");
						mainAdContainer.removeAllViews();
						mainAdContainer.addView(adView);
						chargeAdManager.deactivate();

						chargeAdManager.refreshDemoValues(true);

						chargeAdManager.loadAd(mainAdContainer);

					}

				}
			});

			// The three animators run separately with equal 300 ms durations, so they end
			// together.
			animatorX.start();
			animatorY.start();
			animatorScale.start();
		}

	}

	public void resetPumpkin() {
		if (pumpkinView != null) {
			pumpkinView.setImageResource(R.drawable.pumpkin_btn_main_default);
		}
	}

	/**
	 * The flag is cleared right away, so only the first call shows the tip. The lock background
	 * grows from 1x to 10x over 3 s and is then hidden, and the hand tutorial follows only when
	 * the theme index currently in use is 10000.
	 */
	public void checkFirstLaunch() {
		Logger.log("qgl", "是不是第一次：" + LockSettings.getInstance().isFirst());
		if (LockSettings.getInstance().isFirst()) {
			firstTipFrame.setVisibility(View.VISIBLE);
			bgFrame.setVisibility(View.VISIBLE);
			LockSettings.getInstance().setFirst(false);
			lockBgView.setVisibility(View.VISIBLE);

			ValueAnimator in1bgAnimator = ValueAnimator.ofFloat(1, 10);
			in1bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					lockBgView.setScaleX(value);
					lockBgView.setScaleY(value);

				}
			});

			in1bgAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					lockBgView.setVisibility(View.GONE);

					if(LockSettings.getInstance().getUsingThemeIndex()==10000){
						startHandAnimation();
					}

				}
			});
			in1bgAnimator.setDuration(3000);
			in1bgAnimator.start();
		} else {
			Logger.log("qgl", "是不是第一次：" + LockSettings.getInstance().isFirst() + "  把蒙版去掉了");
			bgFrame.setVisibility(View.GONE);
			firstTipFrame.setVisibility(View.GONE);

		}
	}

	/**
	 * AnimationDrawable has no end callback, so each stage sums its frame durations and posts the
	 * next step after that time: four 200 ms hand frames give 800 ms. With no frames the total is
	 * 0 and the follow-up runs at once.
	 */
	private void startHandAnimation() {
		int handDuration = 0;
		handView.setBackgroundResource(R.drawable.hand_animator);
		handAnimation = (AnimationDrawable) handView.getBackground();

		//相机动画
		cameraIcon.setBackgroundResource(R.drawable.camera_animator);
		cameraAnimation = (AnimationDrawable) cameraIcon.getBackground();

		if (handAnimation != null && !handAnimation.isRunning()) {
			handAnimation.start();
			for (int i = 0; i < handAnimation.getNumberOfFrames(); i++) {
				handDuration += handAnimation.getDuration(i);
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 动画执行完之后要做的事情
					Logger.log("qgl ", "手势动画执行完了");

					handAfterView.setVisibility(View.VISIBLE);
					handView.setVisibility(View.GONE);
					handAnimation.stop();

					descText.setVisibility(View.VISIBLE);
					cameraIcon.setVisibility(View.VISIBLE);
					// Stopping a running camera animation before starting it makes it replay from
					// its first frame.
					if (cameraAnimation != null && cameraAnimation.isRunning()) {
						Logger.log("qgl ", "相机动画停止");
						cameraAnimation.stop();
					}
					if (cameraAnimation != null && !cameraAnimation.isRunning()) {
						Logger.log("qgl ", "相机动画开始执行");
						cameraAnimation.start();
						// 获取动画持续时间
						int duration = 0;
						for (int i = 0; i < cameraAnimation.getNumberOfFrames(); i++) {
							duration += cameraAnimation.getDuration(i);
						}
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 动画执行完之后要做的事情
								Logger.log("qgl ", "相机动画执行完了");
								cameraAnimation.stop();

							}
						}, duration);
					}
				}
			}, handDuration);

		}


	}


	/**
	 * 针对时间区域的弹跳动画
	 */
	private void bounceView(final View view, boolean isMain) {

		boolean firstNotification = Prefs.getBoolean(AppContext.getContext(), "firstNotification", true);
		boolean firstSetUpApp = LockSettings.getInstance().isFirstSetUpApp();

		if (!DeviceUtils.isCharging() || firstSetUpApp || firstNotification) {
			ValueAnimator topAnimator;
			if (isMain) {
				topAnimator = ValueAnimator.ofFloat(timeLayout.getTop() - 41, timeLayout.getTop() + 41, timeLayout.getTop() - 20, timeLayout.getTop() + 20, timeLayout.getTop() + 0);
			} else {
				topAnimator = ValueAnimator.ofFloat(-41, 41, -20, 20, 0);
			}
			topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					view.setY(value);
				}
			});

			topAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					timeLayout.setAlpha(1f);
				}
			});

			topAnimator.setDuration(300);
			topAnimator.start();
		}
	}

	/**
	 * The first call inflates the stub and then binds, lays out and wires the panel, in that
	 * order, since each step needs the previous one. The panel starts one screen height above the
	 * screen and slides to 0 over 500 ms, but only when loadRecentApps returns a list.
	 */
	private void showSearch() {
		if (searchView==null) {
				searchView=searchStub.inflate();
			initSearchViews();
			initSearchLayout();
			setSearchListeners();
		}

		updateBackground();
		MobclickAgent.onEvent(AppContext.getContext(), "Show_App_Search");
		searchView.setVisibility(View.VISIBLE);
		searchView.setY(-DeviceUtils.getScreenHeight());

		Logger.log("qgl", "showSearch  调用notifySearchAdapter方法");


		ArrayList<AppEntity> data = loadRecentApps();

		if (data != null) {
			appSearchAdapter.setData(data);
			Logger.log("qgl", "showSearch 设置数据 data.size = " + data.size());
			appSearchAdapter.notifyDataSetChanged();


			ValueAnimator animator = ValueAnimator.ofInt(-DeviceUtils.getScreenHeight(), 0);
			animator.setDuration(500);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int y = (Integer) animation.getAnimatedValue();
					searchView.setY(y);
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					searchBgView.setVisibility(View.VISIBLE);
					// In app mode an empty running-app list collapses the recent-app container to
					// zero height and clears its title.
					if (!webSearchMode) {
						ArrayList<AppEntity> data = DeviceUtils.getRunningApps();
						if (data == null || data.size() == 0) {
							recentAppTitle.setText("");
							FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) recentAppContainer.getLayoutParams();
							linearParams.height = DeviceUtils.dpToPxInt(0);
							recentAppContainer.setLayoutParams(linearParams);
							Logger.log("qglqq", " 刚展示 缓存没有   高度0");
						}
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The keyboard is requested after the slide, once the input field is on
					// screen.
					showKeyboard();
				}
			});

			animator.start();

		}
	}

	/**
	 * Sets up the WebView with JavaScript, zoom controls, a wide viewport and no cache, and a
	 * four-column grid for the app list. updateSearchMode at the end applies the current mode on
	 * the first inflation.
	 */
	private void initSearchViews() {

		 searchTopLayout= (LinearLayout) searchView.findViewById(R.id.llTopSearch);
		 searchIcon= (ImageView) searchView.findViewById(R.id.ivSearchIcon);
		 searchInput= (EditText) searchView.findViewById(R.id.etSearch);
		 webSearchIcon= (ImageView) searchView.findViewById(R.id.ivWebSearch);
		 recentAppTitle= (TextView) searchView.findViewById(R.id.tvRecentApp);
		 recentAppContainer= (FrameLayout) searchView.findViewById(R.id.flRecentApp);
		 recyclerContainer= (FrameLayout) searchView.findViewById(R.id.flRecyclerContain);
		appRecyclerView= (RecyclerView) searchView.findViewById(R.id.appRecyclerView);
		noMatchLayout= (LinearLayout) searchView.findViewById(R.id.llNoMatchApp);
		webView= (WebView) searchView.findViewById(R.id.webView);
		backWebView= (ImageView) searchView.findViewById(R.id.ivBackWebView);

		WebSettings settings= webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		//从网络加载
		settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);


		appSearchAdapter = new SearchAppAdapter(AppContext.getContext());
		gridLayoutManager = new GridLayoutManager(AppContext.getContext(), 4);
		appRecyclerView.setLayoutManager(gridLayoutManager);

		Logger.log("qgl", "初始化  设置数据");
		appSearchAdapter.setOnItemClickListener(new AppClickHandler());
		appRecyclerView.setAdapter(appSearchAdapter);

		updateSearchMode();

	}

	private void initSearchLayout(){
		FrameLayout.LayoutParams webParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT);
		webParams.topMargin= DeviceUtils.dpToPxInt(36);
		webSearchIcon.setLayoutParams(webParams);

		FrameLayout.LayoutParams contenParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
		contenParams.topMargin=DeviceUtils.dpToPxInt(150);
		noMatchLayout.setLayoutParams(contenParams);


	}

	/**
	 * The list container and the list itself get the same handler: every release hides the
	 * keyboard, and a release more than 50 px above the press closes the panel.
	 */
	private void setSearchListeners() {
		recyclerContainer.setOnTouchListener(new OnTouchListener() {

			float downY;
			float upY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Logger.log("qgl", "rlRecyclerContain ontouch...");

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						hideKeyboard();
						upY = event.getY();
						float distancey = upY - downY;

						if (distancey < -50) {
							hideSearch();
						}
				}
				return true;
			}
		});

		appRecyclerView.setOnTouchListener(new OnTouchListener() {

			float downY;
			float upY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Logger.log("qgl", "rlRecyclerContain ontouch...");

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						hideKeyboard();
						upY = event.getY();
						float distancey = upY - downY;
						if (distancey < -50) {
							hideSearch();
						}
				}
				return true;
			}
		});

		backWebView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving web mode before hiding means the next swipe down, which calls
				// updateSearchMode, reopens the panel in app mode.
				webSearchMode = false;
				hideSearch();
			}
		});

		// 无匹配时点击屏幕收回
		noMatchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearch();
			}
		});

		//切换
		webSearchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webSearchMode = !webSearchMode;
				updateSearchMode();
			}
		});

		//加载webview
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				searchTopLayout.setVisibility(View.GONE);
				webSearchIcon.setImageResource(R.drawable.nothing);
				FrameLayout.LayoutParams rlParams1 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				rlParams1.topMargin = 0;
				webView.setLayoutParams(rlParams1);
				webView.setVisibility(View.VISIBLE);
				return true;
			}
		});

		//输入框触发事件
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a web search; other editor actions are
				// not consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doWebSearch();
					return true;
				}
				return false;
			}
		});

		//输入框内容变化
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int resultCount=0;

				// Typing filters apps only in app mode; in web mode the text waits for the search
				// action.
				if (!webSearchMode) {
					// An empty field, including the clear done by updateSearchMode, brings back
					// the recent-app list.
					if (TextUtils.isEmpty(s.toString())) {
						//内容为空的时候  调用缓存展示方法
						Logger.log("qgl", "afterTextChanged  内容为空  调用notifySearchAdapter方法");

						ArrayList<AppEntity> data = loadRecentApps();

						if (data != null) {
							recentAppTitle.setText("Recent Apps");
							appSearchAdapter.setData(data);
							Logger.log("vvv", "搜索框为空 设置数据");
							appSearchAdapter.notifyDataSetChanged();

							noMatchLayout.setVisibility(View.GONE);
							appRecyclerView.setVisibility(View.VISIBLE);
						}

					} else {
						//当输入框中有内容时
						//先查找
						ArrayList<AppEntity> queryList = DeviceUtils.searchApps(s.toString());
						if (queryList.size() > 0) {
							//展示可用的列表
							appRecyclerView.setVisibility(View.VISIBLE);
							noMatchLayout.setVisibility(View.GONE);
							appSearchAdapter.setData(queryList);
							Logger.log("vvv", "搜索到数据 设置数据");
							appSearchAdapter.notifyDataSetChanged();
							recentAppTitle.setText("Search Results");
							//移除广告项，统计有名称的应用数
							for (int i = queryList.size() - 1; i >= 0; i--) {
								AppEntity info = queryList.get(i);
								if (info.isAd()) {
									queryList.remove(i);
								} else {
									if (!TextUtils.isEmpty(queryList.get(i).getAppName())) {
										resultCount++;
									}
								}
							}
							Logger.log("qgl", "搜索后 data.size = " + queryList.size() + " resultCount = " + resultCount);

							if (resultCount > 4) {
								FrameLayout.LayoutParams linearParams =
										(FrameLayout.LayoutParams) recentAppContainer.getLayoutParams();
								linearParams.height = DeviceUtils.dpToPxInt(220);
								recentAppContainer.setLayoutParams(linearParams);
								Logger.log("qglqq", " 搜索后 resultCount > 4  高度240");
							} else if (resultCount > 0) {
								FrameLayout.LayoutParams linearParams =
										(FrameLayout.LayoutParams) recentAppContainer.getLayoutParams();
								linearParams.height = DeviceUtils.dpToPxInt(110);
								recentAppContainer.setLayoutParams(linearParams);
								Logger.log("qglqq", " 搜索后 resultCount > 0  高度120");
							}
						} else {
							//搜索不到的view
							appRecyclerView.setVisibility(View.GONE);
							noMatchLayout.setVisibility(View.VISIBLE);
							FrameLayout.LayoutParams linearParams =
									(FrameLayout.LayoutParams) recentAppContainer.getLayoutParams();
							linearParams.height = DeviceUtils.dpToPxInt(180);
							recentAppContainer.setLayoutParams(linearParams);
							Logger.log("qglqq", " 搜索后 搜索不到   高度180");
						}
					}
				}
			}
		});
	}

	/**
	 * Hides the panel on every tap; for a non-empty package it unlocks and starts that app's
	 * launch intent, and failures such as a package with no launch intent are only logged.
	 */
	private class AppClickHandler implements SearchAppAdapter.OnItemClickListener {
		@Override
		public void onItemClick(String packageName) {
			searchBgView.setVisibility(View.GONE);
			searchView.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(packageName)) {

				ThemeLockWindow.getInstance().handleUnlock();
				try {
					Intent intent = AppContext.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
					AppContext.getContext().startActivity(intent);



				} catch (Exception e) {
					Logger.log("qgl", e.toString());
				}
			}

		}
	}

	/**
	 * Returns null when no running-app list is available. Otherwise it keeps the first 8 entries,
	 * removes ads from them and sizes the container from the named ones left: 5 to 8 need two rows
	 * of the four-column grid (220 dp), 1 to 4 one row (110 dp), and 0 collapses it with an empty
	 * title. Ads are removed after the cut, so 8 entries with one ad return 7.
	 */
	private ArrayList<AppEntity> loadRecentApps() {

		ArrayList<AppEntity> data = DeviceUtils.getRunningApps();

		if (data == null) {
			return null;
		} else {
			//太多直接摘要
			if (data.size() > 8) {
				for (int i = data.size() - 1; i >= 8; i--)
					data.remove(i);
			}

			int resultCount=0;
			//移除广告项，统计有名称的应用数
			for (int i = data.size() - 1; i >= 0; i--) {
				AppEntity info = data.get(i);
				if (info.isAd()) {
					data.remove(i);
				} else {
					if (!TextUtils.isEmpty(data.get(i).getAppName())) {
						resultCount++;
					}
				}
			}

			if (resultCount > 4) {
				FrameLayout.LayoutParams linearParams =
						(FrameLayout.LayoutParams) recentAppContainer.getLayoutParams();
				linearParams.height = DeviceUtils.dpToPxInt(220);
				recentAppContainer.setLayoutParams(linearParams);
				Logger.log("qglqq", "resultCount > 4  高度240");
			} else if (resultCount > 0) {
				FrameLayout.LayoutParams linearParams =
						(FrameLayout.LayoutParams) recentAppContainer.getLayoutParams();
				linearParams.height = DeviceUtils.dpToPxInt(110);
				recentAppContainer.setLayoutParams(linearParams);
				Logger.log("qglqq", "resultCount > 0  高度120");
			} else {
				FrameLayout.LayoutParams linearParams =
						(FrameLayout.LayoutParams) recentAppContainer.getLayoutParams();
				linearParams.height = DeviceUtils.dpToPxInt(0);
				recentAppContainer.setLayoutParams(linearParams);
				if (recentAppTitle != null) {
					recentAppTitle.setText("");
				}
				Logger.log("qglqq", "resultCount ==0  高度0");
			}

			return data;
		}


	}

	/**
	 * Web mode hides every app-list part and shows the back button and keyboard. App mode clears
	 * the text, which fires the text watcher and reloads the recent apps, restores the white
	 * styling, and puts the WebView back 77 dp below the search bar.
	 */
	private void updateSearchMode() {
		if (webSearchMode) {
			MobclickAgent.onEvent(AppContext.getContext(), "Click_Web_Search");
			searchInput.setHint("Web Search");
			searchInput.requestFocus();

			recentAppTitle.setVisibility(View.GONE);
			recentAppContainer.setVisibility(View.GONE);
			appRecyclerView.setVisibility(View.GONE);
			recyclerContainer.setVisibility(View.GONE);
			noMatchLayout.setVisibility(View.GONE);

			webSearchIcon.setImageResource(R.drawable.app_ico);
			backWebView.setVisibility(View.VISIBLE);

			showKeyboard();
		} else {
			searchInput.setHint("App Search");
			searchInput.setText("");

			webView.setVisibility(View.GONE);

			recentAppTitle.setVisibility(View.VISIBLE);
			recentAppContainer.setVisibility(View.VISIBLE);
			appRecyclerView.setVisibility(View.VISIBLE);
			recyclerContainer.setVisibility(View.VISIBLE);
			noMatchLayout.setVisibility(View.GONE);

			webSearchIcon.setImageResource(R.drawable.web_ico);
			searchIcon.setImageResource(R.drawable.search_btn_white);
			searchInput.setTextColor(Color.parseColor("#ffffff"));
			searchTopLayout.setBackgroundResource(R.drawable.search_bg_white);

			backWebView.setVisibility(View.GONE);

			searchTopLayout.setVisibility(View.VISIBLE);
			searchView.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			rlParams.topMargin = DeviceUtils.dpToPxInt(77);
			webView.setLayoutParams(rlParams);

		}
	}

	//展开键盘方法
	private void showKeyboard() {
		if (searchInput != null) {
			searchInput.setFocusable(true);
			searchInput.setFocusableInTouchMode(true);
			searchInput.requestFocus();

			InputMethodManager imm = (InputMethodManager) AppContext.getContext().
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchInput, 0);

			Logger.log("qgl", "弹起键盘了");
		}
	}

	//键盘消失的方法
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) AppContext.getContext().
				getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && searchInput != null) {
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	/**
	 * May be called before the panel was ever inflated; the null checks skip hiding then, while
	 * the pumpkin is reset every time.
	 */
	public void hideSearch() {
		if (searchBgView != null && searchView != null) {
			searchBgView.setVisibility(View.GONE);
			searchView.setVisibility(View.GONE);
			hideKeyboard();
		}
		resetPumpkin();
	}

	/**
	 * Runs only in web mode with text entered. The query is URL-encoded as UTF-8, so spaces and
	 * non-ASCII characters become valid URL text, and the panel gets a white background and goes
	 * fullscreen before the results load.
	 */
	private void doWebSearch() {
		if (webSearchMode && !TextUtils.isEmpty(searchInput.getText().toString())) {
			try {
				String html = "http://www.google.com.hk/#hl=zh-CN&q="
						+ URLEncoder.encode(searchInput.getText().toString(), "UTF-8");
				searchView.setBackgroundColor(Color.parseColor("#FFFFFF"));

				hideSystemUi();

				webView.loadUrl(html);

				hideKeyboard();
			} catch (Exception e) {
				Logger.log("qgl  webview出错啦", e.getMessage());
			}
		}
	}

	/**
	 * IMMERSIVE_STICKY exists from KitKat on, hence the version check. The listener re-applies the
	 * same flags whenever the system changes the bars, so they stay hidden while results are
	 * shown.
	 */
	private void hideSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (searchInput != null) {

				Logger.log("qgl", "closeFictitiousKeyboard");


				searchInput.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
						| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| SYSTEM_UI_FLAG_FULLSCREEN
						| SYSTEM_UI_FLAG_LOW_PROFILE);

				searchInput.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						Logger.log("qgl", "onSystemUiVisibilityChange");
						searchInput.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
								| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| SYSTEM_UI_FLAG_FULLSCREEN
								| SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				});
			}
		}
	}

	/**
	 * Shows the saved wallpaper first. When daily wallpaper is on and the last-clicked wallpaper
	 * day is not today, it shows instead a blurred default background cached under the theme index
	 * written twice, so index 7 uses key "77". Theme 10001 uses a fixed background and others use
	 * the weekday one; the blur is computed once and then reused from the cache.
	 */
	private void updateBackground() {
		searchBgView.setImageBitmap(LockSettings.getInstance().getWallpaperBitmap());
		final boolean bgDaily = LockSettings.getInstance().isUseActivateDaliyWallpaper();
		String day = LockSettings.getInstance().getCurrentClickWallpaperDay();
		if (bgDaily && !DeviceUtils.getTodayDate().equals(day)) {
			int id = LockSettings.getInstance().getUsingThemeIndex();
			Bitmap cached = BitmapCache.getInstance().getBitmap("" + id + id);
			if (cached != null) {
				searchBgView.setImageBitmap(cached);
			} else {
				Bitmap src;
				if (id == 10001) {
					src = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.halloween_bg));
				} else {
					src = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), getDefaultBgResid()));
				}
				Bitmap bitmap = LockSettings.getInstance().createGaussBlurBitmap(src);
				searchBgView.setImageBitmap(bitmap);
				BitmapCache.getInstance().putBitmap("" + id + id, bitmap);
			}
		}
	}

	/**
	 * Maps day values 1 to 6 from DeviceUtils to def1 to def6, and 7 or any other value to
	 * normal_bg. With daily wallpaper off it always returns normal_bg.
	 */
	private int getDefaultBgResid() {
		int resId = R.drawable.normal_bg;
		switch (DeviceUtils.getDayOfWeek()) {
			case 1:
				resId = R.drawable.def1;
				break;
			case 2:
				resId = R.drawable.def2;
				break;
			case 3:
				resId = R.drawable.def3;
				break;
			case 4:
				resId = R.drawable.def4;
				break;
			case 5:
				resId = R.drawable.def5;
				break;
			case 6:
				resId = R.drawable.def6;
				break;
			case 7:
				resId = R.drawable.normal_bg;
				break;
		}
		final boolean customDaily = LockSettings.getInstance().isUseActivateDaliyWallpaper();
		return customDaily ? resId : R.drawable.normal_bg;
	}



}
