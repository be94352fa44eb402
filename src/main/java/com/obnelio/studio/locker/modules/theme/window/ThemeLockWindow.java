/*
 * Holds the theme layer of the lock screen as one shared object. getView inflates a root with a
 * content area and a bottom shortcut area, and setContent and refreshWidgets fill them.
 * handleUnlock hands over to PwdLockWindow when a lock type is set; otherwise it ends the lock
 * through finishLock. onCallStateChanged fades the layer out when a call starts ringing and shows
 * it again when the line goes idle, carrying its state in inCall and hiddenByCall.
 */
package com.obnelio.studio.locker.modules.theme.window;

import android.content.Context;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.locker.fancy.R;
import com.calrarix.audience.unionsdk.AdConfigManager;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.logic.LockContentManager;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.appshortcuts.lockpanel.ShortcutLockPanel;
import com.obnelio.studio.locker.modules.appshortcuts.lockpanel.ShortcutSectorView;
import com.obnelio.studio.locker.modules.locker.NotificationListener;

public class ThemeLockWindow {
  private static ThemeLockWindow instance = new ThemeLockWindow();

  private static Object instanceLock = new Object();

  /**
   * True from the first RINGING report until IDLE, so repeated ringing reports call finishLock
   * only once.
   */
  public boolean inCall;

  private FrameLayout themeRoot;

  private FrameLayout contentContainer;

  private FrameLayout shortcutContainer;

  private Handler handler = new Handler();

  public boolean dismissed;
  /** Whether the password page is up: the Christmas tree theme adds its stars only while it is not. */
  public boolean isShowPwd;

  /**
   * Records whether themeRoot was null when the call rang; only when it was not is the layer shown
   * again after the call.
   */
  private boolean hiddenByCall;

  private ThemeLockWindow() {}

  public static ThemeLockWindow getInstance() {
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null)
          instance = new ThemeLockWindow();
      }
    }
    return instance;
  }

  /**
   * Each call re-inflates the root, which drops earlier content and shortcut views.
   */
  public View getView() {
    initView();
    return themeRoot;
  }

  private void initView() {
    themeRoot = (FrameLayout) View.inflate(AppContext.getContext(), R.layout.window_theme_root, null);
    FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    themeRoot.setLayoutParams(rootParams);

    contentContainer = (FrameLayout) themeRoot.findViewById(R.id.flContain);
    // gravity bottom
    shortcutContainer = (FrameLayout) themeRoot.findViewById(R.id.flShortApp);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
        Gravity.BOTTOM);
    shortcutContainer.setLayoutParams(params);
  }

  /**
   * Before getView has run this does nothing.
   */
  public void setContent(View view) {
    if (contentContainer != null) {
      contentContainer.setVisibility(View.VISIBLE);
      contentContainer.removeAllViews();
      contentContainer.addView(view);
    }
  }

  public void refreshWidgets() {
    refreshShortcuts();
    refreshShortcutModule();
    LockContentManager.getInstance().refresh(null);
  }

  private void refreshShortcuts() {
    if (shortcutContainer != null) {
      shortcutContainer.removeAllViews();
      boolean isOpen = Prefs.getBoolean(AppContext.getContext(), "is_app_shortcut_open", true);
      int index = LockSettings.getInstance().getUsingThemeIndex();
      // Shortcuts show when the preference is on (default true) and the theme is neither 10004 nor
      // 10005. Theme 10003 gets ShortcutSectorView and the others get ShortcutLockPanel.
      if (isOpen && ((index != 10005) && (index != 10004))) {
        Logger.info("isopen", "visible");
        shortcutContainer.setVisibility(View.VISIBLE);
        if (LockSettings.getInstance().getUsingThemeIndex() == 10003 ) {
          Logger.log("qgladdshortapp", "添加扇形");
          shortcutContainer.addView(ShortcutSectorView.getInstance().createView());
        } else {
          Logger.log("qgladdshortapp", "添加长方形");
          shortcutContainer.addView(ShortcutLockPanel.getInstance().createView());
        }
      } else {
        Logger.info("isopen", "GONE");
        shortcutContainer.setVisibility(View.GONE);
      }
    }
  }

  private void refreshShortcutModule() {
    // If the theme is 10003 but the sector view was never built, this falls through to resetting
    // the panel.
    if (LockSettings.getInstance().getUsingThemeIndex() == 10003 && !ShortcutSectorView.getInstance().isViewNull()) {
      ShortcutSectorView.getInstance().resetSector();
    } else if (!ShortcutLockPanel.getInstance().isViewNull()) {
      ShortcutLockPanel.getInstance().reset();
    }
  }

  /**
   * True only after setContent has added a view.
   */
  public boolean hasContent() {
    return contentContainer != null && contentContainer.getChildCount() > 0;
  }

  public void setDismissed(boolean dismissed) {
    this.dismissed = dismissed;
  }

  /**
   * 标记已解锁
   */
  private void markDismissed() {
    dismissed = true;
  }

  public void handleUnlock() {
    if(Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
      NotificationListener.clearNotificationList();
    }

    markDismissed();
    // refreshLockView needs PwdLockWindow.getView to have run earlier, or its containers are still
    // null.
    if(LockSettings.getInstance().getUsingIndex()!=0){
      // 有密码时先显示密码界面，再隐藏主题界面
      PwdLockWindow.getInstance().showWindow(true);
      PwdLockWindow.getInstance().refreshLockView();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // The theme root is hidden, not faded, so its alpha stays 1.
          themeRoot.setVisibility(View.GONE);
        }
      }, 300);
    }else{
      finishLock();
    }

  }

  public void setWindowVisible(boolean isVisible) {
    if (themeRoot != null) {
      if (isVisible) {
        themeRoot.setVisibility(View.VISIBLE);
      }
      else {
        themeRoot.setVisibility(View.GONE);
      }
    }
  }

  private void vibrate() {
    Vibrator vib = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    vib.vibrate(40);
  }

  /**
   * 结束锁屏 Activity 并淡出主题锁屏视图。
   */
  public void finishLock() {
    Logger.log("qgl", "删除主题锁屏");
    // 结束锁屏 Activity
    if(LockSettings.currentActivity != null){
      LockSettings.currentActivity.finish();
    }

    // 淡出主题锁屏视图
    if(themeRoot != null){
      fadeOut();
    }

    // The condition mirrors PwdLockWindow.dismiss: autoClean runs unless isLockClicked is set or
    // the app is in first setup, and in those cases the flag is cleared instead.
    if (!Prefs.getBoolean(AppContext.getContext(), "isLockClicked", false)&&!LockSettings.getInstance().isFirstSetUpApp()) {

      com.calrarix.audience.unionsdk.util.Logger.logDebug("do autoclean");
      AdConfigManager.autoClean(AppContext.getContext());

    } else {
      Prefs.putBoolean(AppContext.getContext(), "isLockClicked", false);
    }
    if (LockSettings.getInstance().isVibration()) {
      vibrate();
    }
    LockSettings.getInstance().setFirstSetUpApp(false);
  }

  /**
   * 主题锁屏的淡出动画，结束后隐藏视图。
   */
  private void fadeOut() {
    ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
    animator.setDuration(1000L);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // The listener dereferences themeRoot, so fadeOut may only start when it is non-null, as
        // finishLock checks.
        themeRoot.setAlpha((Float) animation.getAnimatedValue());
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 动画结束后清除系统 UI 标志并隐藏视图
        if (themeRoot != null) {
          themeRoot.setSystemUiVisibility(0);
        }
        // Alpha stays 0 afterwards; resetAlpha or the IDLE branch of onCallStateChanged restores
        // it.
        themeRoot.setVisibility(View.GONE);
        // 重置锁屏存在标志
        LockSettings.getInstance().setLockViewIsExist(false);
      }
    });
    animator.start();
  }

  public void resetAlpha() {
    if (themeRoot != null)
      themeRoot.setAlpha(1f);
  }

  public void onCallStateChanged() {
    TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    // OFFHOOK is ignored, so an answered call keeps inCall true until the line goes IDLE.
    switch (tm.getCallState()) {
      case TelephonyManager.CALL_STATE_IDLE:
        if (inCall) {
          inCall = false;
          Logger.log("qgl", "挂电话啦啦啦啦啦");
          if (!hiddenByCall) {
            themeRoot.setAlpha(1.0f);
            themeRoot.setVisibility(View.VISIBLE);
          }
        }
        break;
      case TelephonyManager.CALL_STATE_OFFHOOK:
        break;
      case TelephonyManager.CALL_STATE_RINGING:
        if (!inCall) {
          Logger.log("qgl", "来电话啦啦啦啦");
          inCall = true;
          if(themeRoot == null){
            hiddenByCall = true;
          }else{
            hiddenByCall = false;
          }
          // This also runs when themeRoot is null: the activity is still finished and the
          // autoClean and vibration steps still apply, only the fade is skipped.
          finishLock();
        }
        break;
    }
  }
}
