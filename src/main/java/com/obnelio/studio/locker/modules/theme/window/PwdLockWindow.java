/*
 * Builds and drives the password layer of the lock screen as one shared object. getView binds the
 * locker service and inflates fresh views. refreshLockView then fills either the PIN container or
 * the pattern container, chosen by the stored lock type and theme. Every listener sends success to
 * dismiss and counts failures in count, which is shared with totalCount. dismiss picks a
 * theme-specific exit (fire animation, falling gifts, or none), and each exit ends by finishing
 * LockSettings.currentActivity and fading the root view out. The view fields are filled only by
 * getView, so it must run before refreshLockView, updateBackground or dismiss.
 */
package com.obnelio.studio.locker.modules.theme.window;

import android.content.Context;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.locker.fancy.R;
import com.calrarix.audience.unionsdk.AdConfigManager;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.logic.BitmapCache;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.logic.ThemeResourceLoader;
import com.obnelio.studio.locker.modules.locker.FancyLockerService;
import com.obnelio.studio.locker.modules.locker.TipShower;
import com.obnelio.studio.locker.modules.theme.halloweentheme.HalloweenKeypad;
import com.obnelio.studio.locker.modules.theme.halloweentheme.HalloweenLockView;
import com.obnelio.studio.locker.modules.theme.halloweentheme.HalloweenLockView_New;
import com.obnelio.studio.locker.modules.theme.halloweentheme.HalloweenPwdView;
import com.obnelio.studio.locker.view.CustomImageView;
import com.obnelio.studio.locker.view.LockManager;
import com.obnelio.studio.locker.view.LockViewCircle;
import com.obnelio.studio.locker.view.LockView_New;
import com.obnelio.studio.locker.view.PwdView_New;

import java.util.ArrayList;
import java.util.Random;

/**
 * The instance is created when the class loads, so getInstance hands back this object and its null
 * check does not reach the synchronized branch in the shown code.
 */
public class PwdLockWindow { private static PwdLockWindow instance = new PwdLockWindow(); 
  private boolean bound = false; private RelativeLayout rootView; 
  private CustomImageView bgImage; 
  private FrameLayout numberContainer; 
  private FrameLayout lockContainer; private static Object instanceLock = new Object(); 
  /**
   * The handler is created with the looper of the thread that loads this class, and every delayed
   * step here (fire stop, gift starts and removals, post-fire fade) is posted through it.
   */
  private LockManager pwdManager; private HalloweenKeypad halloweenPwdManager; private TipShower lockerBinder; private Handler handler = new Handler(); private ImageView fireImage; 
  private AnimationDrawable fireAnimation; 
  private RelativeLayout christmasLayer; 
  private ImageView christmasBg; 
  private ImageView christmasIcon; 
  /**
   * index is the loop counter of playGiftAnimation kept as a field, and animators holds the gift
   * animators of the latest run. count is the number of failed attempts since the last initViews,
   * and totalCount is the threshold read there.
   */
  int index = 0; ArrayList<ValueAnimator> animators = new ArrayList();private int count;private int totalCount;private CustomImageView gaussBg; 
  
  private PwdLockWindow() {}

public static PwdLockWindow getInstance() { if (instance == null) { synchronized (instanceLock) { if (instance == null) instance = new PwdLockWindow();  }  }
    
    // Each call binds the service again and re-inflates every view, which replaces rootView and
    // resets the failure count; the caller must attach the returned view itself.
    return instance; } public View getView() { bindLockerService();
    
    initViews();
    
    return this.rootView; } public void showWindow(boolean show) { if (this.rootView != null)
    {
      
      // Only visibility changes here. After fadeOut the root alpha is still 0, so resetAlpha is
      // also needed for the window to be seen again.
      if (show) { keepImmersive(this.rootView);
        
        this.rootView.setVisibility(View.VISIBLE); }
      else { this.rootView.setVisibility(View.GONE); } 
    } }


  
  /**
   * IMMERSIVE_STICKY exists from KitKat on, so older versions keep the default system bars.
   */
  private void keepImmersive(final View view) { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null)
    {


      
      view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LOW_PROFILE
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
      view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
          {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
              // When the system clears the fullscreen flag, for example after a swipe reveals the
              // bars, the same flags are applied again so the lock screen returns to fullscreen.
              if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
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

  
  /**
   * Binding is asynchronous: bound only says whether bindService accepted the request, and
   * lockerBinder stays null until onServiceConnected runs.
   */
  private void bindLockerService() { this.serviceConnection = new LockerServiceConnection();
    Intent intent = new Intent(AppContext.getContext(), FancyLockerService.class);
    this.bound = AppContext.getContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE); }
  private LockerServiceConnection serviceConnection; class LockerServiceConnection implements ServiceConnection {
    /**
     * The cast requires the service's binder to implement TipShower. A disconnect leaves the
     * earlier reference in lockerBinder.
     */
    @Override public void onServiceConnected(ComponentName className, IBinder service) { PwdLockWindow.this.lockerBinder = (TipShower)service; } @Override public void onServiceDisconnected(ComponentName className) {} }

  
  /**
   * The threshold is read once per initViews, so a changed setting takes effect only on the next
   * getView.
   */
  private void initViews() { this.totalCount = LockSettings.getInstance().getErrorPwdCount();
    
    this.count = 0;
    
    this.rootView = (RelativeLayout)View.inflate(AppContext.getContext(), R.layout.window_pwd_root, null);
    
    this.bgImage = (CustomImageView)this.rootView.findViewById(R.id.ivBg);
    
    this.gaussBg = (CustomImageView)this.rootView.findViewById(R.id.ivGaussBg);
    



    
    // The stored wallpaper is the starting background; updateBackground may replace it.
    this.bgImage.setImageBitmap(LockSettings.getInstance().getWallpaperBitmap());
    
    this.numberContainer = (FrameLayout)this.rootView.findViewById(R.id.flNumber);
    
    this.lockContainer = (FrameLayout)this.rootView.findViewById(R.id.fllockView);
    
    this.fireImage = (ImageView)this.rootView.findViewById(R.id.ivFire);

      
      // Both keypad managers live until the next getView and are reused by every addPwdView or
      // addHalloweenPwdView call.
      this.pwdManager = LockManager.create();
      
      this.halloweenPwdManager = HalloweenKeypad.create();

      

      
      this.christmasLayer = (RelativeLayout)this.rootView.findViewById(R.id.rlChristmasAnimator);
      this.christmasBg = (ImageView)this.rootView.findViewById(R.id.ivChristmasBg);
      this.christmasIcon = (ImageView)this.rootView.findViewById(R.id.ivChristmasIcon);
      
      // This is the icon's starting pose; nothing else in this class changes it.
      this.christmasIcon.setRotation(160.0F);
      this.christmasIcon.setScaleX(1.5F);
      this.christmasIcon.setScaleY(1.5F); }


  
  /**
   * Themes 10004 and 10005 always get the tree background, and 10004 also gets a blurred gift
   * picture on christmasBg when one loads. Any other theme changes the background only on the
   * daily-wallpaper path below.
   */
  public void updateBackground() { int id = LockSettings.getInstance().getUsingThemeIndex();
    if (id == 10004) {


      
      this.bgImage.setImageResource(R.drawable.tree_lock_bg);
      Bitmap bitmap = ThemeResourceLoader.getInstance().loadChristmasGiftBackground();
      if (bitmap != null) {
        
        Bitmap blurBitmap = LockSettings.getInstance().createGaussBlurBitmap(bitmap);
        this.christmasBg.setImageBitmap(blurBitmap);
      } 
    } else if (id == 10005) {


      
      this.bgImage.setImageResource(R.drawable.tree_lock_bg);
    } else {
      
      boolean isUseActivate = LockSettings.getInstance().isUseActivateDaliyWallpaper();
      String clickDay = LockSettings.getInstance().getCurrentClickWallpaperDay();
      // The date strings are compared for equality. When the daily wallpaper is off, or has
      // already been clicked today, bgImage keeps the wallpaper set in initViews.
      if (isUseActivate && !DeviceUtils.getTodayDate().equals(clickDay)) {
        
        int index = LockSettings.getInstance().getUsingThemeIndex();
        if (index == 10000) { setDefaultBackground(); }
        else if (index == 10001) { this.bgImage.setImageResource(R.drawable.halloween_bg); }
        else {
          
          // cachePath and themeId are parallel arrays, so entry i of one belongs to entry i of the
          // other and cachePath needs at least as many entries as themeId.
          String[] cachePath = AppContext.getContext().getResources().getStringArray(R.array.themeCachePath);
          int[] themeId = AppContext.getContext().getResources().getIntArray(R.array.themeId);
          for (int i = 0; i < themeId.length; i++) {
            
            if (index == themeId[i]) {
              
              // The cache key is the theme id as text; for example, theme 10002 is stored under
              // "10002". On a hit, continue keeps scanning the rest of themeId instead of leaving
              // the loop.
              Bitmap cacheBitmap = BitmapCache.getInstance().getBitmap(index + "");
              if (cacheBitmap != null) {
                
                this.bgImage.setImageBitmap(cacheBitmap);
                
                continue;
              } 
              // On a miss the background is loaded and then cached, so the next call for the same
              // theme is served from BitmapCache.
              Bitmap bitmap = ThemeResourceLoader.getInstance().loadThemeBackground(cachePath[i]);
              if (bitmap != null) {
                
                this.bgImage.setImageBitmap(bitmap);
                
                BitmapCache.getInstance().putBitmap(index + "", bitmap);
              } 
            } 
          } 
        } 
      } 
    }  }
  
  /**
   * Days 1 to 6 map to def1 to def6 and day 7 to normal_bg; any other value leaves the background
   * unchanged.
   */
  private void setDefaultBackground() { switch (DeviceUtils.getDayOfWeek()) {
      
      case 1:
        this.bgImage.setImageResource(R.drawable.def1);
        break;
      case 2:
        this.bgImage.setImageResource(R.drawable.def2);
        break;
      case 3:
        this.bgImage.setImageResource(R.drawable.def3);
        break;
      case 4:
        this.bgImage.setImageResource(R.drawable.def4);
        break;
      case 5:
        this.bgImage.setImageResource(R.drawable.def5);
        break;
      case 6:
        this.bgImage.setImageResource(R.drawable.def6);
        break;
      case 7:
        this.bgImage.setImageResource(R.drawable.normal_bg);
        break;
    } 
    // When reached from updateBackground the daily wallpaper is always active, so this override
    // does not fire there.
    if (!LockSettings.getInstance().isUseActivateDaliyWallpaper())
      this.bgImage.setImageResource(R.drawable.normal_bg);  }

  
  public void setWindowVisible(boolean isVisible) { if (this.rootView != null)
    {
      
      if (isVisible) { this.rootView.setVisibility(View.VISIBLE); }
      else { this.rootView.setVisibility(View.GONE); }
    
    }  }


  
  /**
   * getUsingIndex picks the lock type. 0 dismisses at once, 1 shows the PIN keypad (getPinPwd) and
   * 2 shows the pattern (getPatternPwd); any other value clears both containers and adds nothing.
   * The theme picks the style: 10001 uses the Halloween views, 10004 style 16, 10005 style 17, and
   * any other theme style 14.
   */
  public void refreshLockView() { int index = LockSettings.getInstance().getUsingIndex();
    int styleIndex = LockSettings.getInstance().getUsingThemeIndex();
    // Both containers are cleared first, so switching lock type never leaves the previous view
    // behind.
    this.numberContainer.removeAllViews();

    
    this.lockContainer.removeAllViews();
    
    switch (index) {
      case 0:
        dismiss();
        break;
      case 1:
        this.numberContainer.setVisibility(View.VISIBLE);
        this.lockContainer.setVisibility(View.GONE);
        if (styleIndex == 10001) { addHalloweenPwdView(); }
        else if (styleIndex == 10004) { addPwdView(16); }
        else if (styleIndex == 10005) { addPwdView(17); }
        else { addPwdView(14); } 
        break;
      
      case 2:
        this.lockContainer.setVisibility(View.VISIBLE);
        
        this.numberContainer.setVisibility(View.GONE);
        if (styleIndex == 10001) { addHalloweenLockView(); }
        else if (styleIndex == 10004) { addLockView(16); }
        else if (styleIndex == 10005) { addLockView(17); }
        else { addLockView(14); } 
        break;
    }  }


  
  /**
   * The view comes from the manager created in initViews. The stored PIN is handed over so the
   * manager checks each entry and reports through onVerify.
   */
  private void addPwdView(int index) { this.numberContainer.addView(this.pwdManager.createView());
    
    this.pwdManager.setPwdFlag(true);
    
    this.pwdManager.setTheme(index);
    
    this.pwdManager.setPassword(LockSettings.getInstance().getPinPwd());
    
    this.pwdManager.setListener(new PwdView_New.OnPwdListener()
        {
          @Override
          public void onFirstInput(String pwd) {}


          
          @Override
          public void onPasswordSet(String pwd) {}


          
          @Override
          public void onMismatch(String firstPwd, String pwd) {}


          
          @Override
          public void onVerify(boolean isSuccess, long time) {
            if (isSuccess) {

              
              PwdLockWindow.this.dismiss();
            
            }
            else {
              
              PwdLockWindow.this.count++;
              
              // Equality fires once per getView: with totalCount 5 the fifth failure records the
              // "phone" entry, while the sixth and later do not. A totalCount of 0 or less never
              // fires.
              if (PwdLockWindow.this.count == PwdLockWindow.this.totalCount) {
                
                LockSettings.getInstance().setUnLockPkgName("phone");
                
                // The time reported by the keypad becomes the key, as a decimal string.
                LockSettings.getInstance().setUnLockPkgNameFor(time + "", "phone");
              } 
              if (LockSettings.getInstance().isVibration()) {
                
                PwdLockWindow.this.vibrate();
              }
              
              // Only the PIN keypads shake on a wrong entry; the pattern listeners below just
              // count and vibrate.
              PwdLockWindow.this.pwdManager.playShakeAnimation();
            } 
          }


          
          @Override
          public void onReset() {
            // The tip appears only once the service is both bound and connected; a reset before
            // onServiceConnected does nothing.
            if (PwdLockWindow.this.bound && PwdLockWindow.this.lockerBinder != null)
            {
              PwdLockWindow.this.lockerBinder.show();
            }
          }
        }); }


  
  /**
   * Same flow as addPwdView with the Halloween keypad: the stored PIN is checked by the keypad,
   * success dismisses, and failures use the same shared counter and threshold.
   */
  private void addHalloweenPwdView() { this.numberContainer.addView(this.halloweenPwdManager.inflateView());
    
    this.halloweenPwdManager.setPwdEnabled(true);
    
    this.halloweenPwdManager.setBack(true);
    
    this.halloweenPwdManager.setPassword(LockSettings.getInstance().getPinPwd());
    
    this.halloweenPwdManager.setListener(new HalloweenPwdView.PwdListener()
        {


          
          @Override
          public void onPasswordSet(String pwd) {}

          
          @Override
          public void onPasswordMatch(String pwd) {}

          
          @Override
          public void onPasswordMismatch(String firstPwd, String secondPwd) {}

          
          @Override
          public void onAttempt(boolean isSuccess, long nextAttemptTime) {
            if (isSuccess) {

              
              PwdLockWindow.this.dismiss();
            }
            else {
              
              PwdLockWindow.this.count++;
              
              if (PwdLockWindow.this.count == PwdLockWindow.this.totalCount) {
                
                LockSettings.getInstance().setUnLockPkgName("phone");
                
                LockSettings.getInstance().setUnLockPkgNameFor(nextAttemptTime + "", "phone");
              } 
              if (LockSettings.getInstance().isVibration()) {
                
                PwdLockWindow.this.vibrate();
              }
              
              PwdLockWindow.this.halloweenPwdManager.playShakeAnimation();
            } 
          }

          
          @Override
          public void onReset() {
            if (PwdLockWindow.this.bound && PwdLockWindow.this.lockerBinder != null)
            {
              PwdLockWindow.this.lockerBinder.show();
            }
          }
        }); }


  
  /**
   * A new pattern view is built on every call, with the style number as its model; wrong patterns
   * are counted but not animated here.
   */
  private void addLockView(int id) { LockView_New lockView = new LockView_New(AppContext.getContext());
    this.lockContainer.addView(lockView);
    lockView.setIsExistPwd(true);
    lockView.setModel(id);
    lockView.setPwdValue(LockSettings.getInstance().getPatternPwd());
    
    lockView.setListener(new LockViewCircle.PatternListener()
        {


          
          @Override
          public void onFirstEntry(String pattern) {}

          
          @Override
          public void onSecondEntry(boolean isMatch, String pattern) {}

          
          @Override
          public void onPatternTooShort() {}

          
          @Override
          public void onVerified(String pattern) {
            PwdLockWindow.this.dismiss();
          }

          
          @Override
          public void onWrongAttempt(String pattern, long nextAttemptTime) {
            // This shares count with the PIN listeners, so failures of both kinds add toward the
            // same totalCount until the next getView.
            PwdLockWindow.this.count++;
            
            if (PwdLockWindow.this.count == PwdLockWindow.this.totalCount) {
              
              LockSettings.getInstance().setUnLockPkgName("phone");
              
              LockSettings.getInstance().setUnLockPkgNameFor(nextAttemptTime + "", "phone");
            } 
            if (LockSettings.getInstance().isVibration()) {
              
              PwdLockWindow.this.vibrate();
            }
          }

          
          @Override
          public void onReset() {
            if (PwdLockWindow.this.bound && PwdLockWindow.this.lockerBinder != null)
            {
              PwdLockWindow.this.lockerBinder.show();
            }
          }
        }); }


  
  /**
   * The Halloween pattern view takes no model number; everything else matches addLockView.
   */
  private void addHalloweenLockView() { HalloweenLockView_New lockView = new HalloweenLockView_New(AppContext.getContext());
    this.lockContainer.addView(lockView);
    lockView.setIsExistPwd(true);
    lockView.setPwdValue(LockSettings.getInstance().getPatternPwd());
    
    lockView.setListener(new HalloweenLockView.LockViewListener()
        {


          
          @Override
          public void onFirstEntry(String pattern) {}

          
          @Override
          public void onSecondEntry(boolean isMatch, String pattern) {}

          
          @Override
          public void onShortInput() {}

          
          @Override
          public void onUnlocked(String pattern) {
            PwdLockWindow.this.dismiss();
          }

          
          @Override
          public void onWrongAttempt(String pattern, long nextAttemptTime) {
            PwdLockWindow.this.count++;
            
            if (PwdLockWindow.this.count == PwdLockWindow.this.totalCount) {
              
              LockSettings.getInstance().setUnLockPkgName("phone");
              
              LockSettings.getInstance().setUnLockPkgNameFor(nextAttemptTime + "", "phone");
            } 
            if (LockSettings.getInstance().isVibration()) {
              
              PwdLockWindow.this.vibrate();
            }
          }

          
          @Override
          public void onReset() {
            if (PwdLockWindow.this.bound && PwdLockWindow.this.lockerBinder != null)
            {
              PwdLockWindow.this.lockerBinder.show();
            }
          }
        }); }

  
  /**
   * This is a 40 ms pulse, used for wrong entries and for a successful unlock.
   */
  private void vibrate() { ((Vibrator)AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40L); }

  
  /**
   * The theme exit runs first. The steps after the if/else (autoClean check, vibration,
   * first-setup flag) run right away, before any delayed fade.
   */
  public void dismiss() { final int index = LockSettings.getInstance().getUsingThemeIndex();
    // The fire exit needs the service connection. A Halloween theme whose service has not
    // connected falls through to the immediate branch at the end.
    if (this.lockerBinder != null && index == 10001) {
      
      playFireAnimation();
      // The 400 ms delay lets the fire start before the activity is finished and the fade begins.
      this.handler.postDelayed(new Runnable()
          {
            @Override
            public void run() {
              Logger.log("qgl", "\u5220\u9664\u9501\u5c4f");
              if (LockSettings.currentActivity != null)
                LockSettings.currentActivity.finish(); 
              if (PwdLockWindow.this.rootView != null)
                PwdLockWindow.this.fadeOut(); 
            }
          }, 400L);
    } else if (index == 10004) {
      
      // The gift exit does not finish anything here; the last gift animator finishes the activity
      // and fades the window.
      this.christmasLayer.setVisibility(View.VISIBLE);
      playGiftAnimation();
    } else {
      
      Logger.log("qgl", "\u5220\u9664\u9501\u5c4f");
      if (LockSettings.currentActivity != null)
        LockSettings.currentActivity.finish(); 
      if (this.rootView != null) {
        fadeOut();
      }
    } 
    
    // autoClean runs unless isLockClicked is set or the app is in first setup. In those cases the
    // flag is cleared instead, so it spares only one unlock.
    if (Prefs.getBoolean(AppContext.getContext(), "isLockClicked", false) || LockSettings.getInstance().isFirstSetUpApp()) {


      
      Prefs.putBoolean(AppContext.getContext(), "isLockClicked", false);
    } else {
      
      com.calrarix.audience.unionsdk.util.Logger.logDebug("do autoclean");
      AdConfigManager.autoClean(AppContext.getContext());

    } 

    
    if (LockSettings.getInstance().isVibration())
    {

      
      vibrate();
    }
    // First setup is cleared only after the check above, so the first unlock after setup skips
    // autoClean.
    LockSettings.getInstance().setFirstSetUpApp(false); }


  
  /**
   * Fifteen gift icons drop down christmasLayer one after another. Each is removed shortly after
   * it lands, and the last one ends the lock.
   */
  private void playGiftAnimation() { int[] value = { R.drawable.gift_01, R.drawable.gift_02, R.drawable.gift_03, R.drawable.gift_04, R.drawable.gift_05, R.drawable.gift_06, R.drawable.gift_07 };
    
    final Random random = new Random();
    if (this.animators != null) {
      
      this.animators.clear();
    } else {
      
      this.animators = new ArrayList<ValueAnimator>();
    } 
    
    // The 15 icons cycle through the 7 drawables, so i = 7 and i = 14 both reuse gift_01.
    for (int i = 0; i < 15; i++) {

      
      final ImageView icon = new ImageView(AppContext.getContext());
      icon.setImageResource(value[i % value.length]);
      this.christmasLayer.addView(icon, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      // x falls in [0, screen width − 60dp). Random.nextInt throws IllegalArgumentException if
      // that bound is not positive.
      icon.setX(random.nextInt(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPxInt(60.0F)));
      // Icons stay invisible until their animator starts, and the animator's first update replaces
      // this y with 200dp, so only the random x lasts.
      icon.setY(random.nextInt(DeviceUtils.dpToPxInt(300.0F)) + DeviceUtils.dpToPxFloat(200.0F));
      
      icon.setVisibility(View.INVISIBLE);

      
      // Each gift falls from 200dp to the screen height in 600 ms, speeding up as it goes.
      ValueAnimator valueAnimator = ValueAnimator.ofFloat(DeviceUtils.dpToPxFloat(200.0F), DeviceUtils.getScreenHeight());
      valueAnimator.setDuration(600L);
      valueAnimator.setInterpolator(new AccelerateInterpolator());
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
          {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              icon.setY((Float)animation.getAnimatedValue());
            }
          });
      if (i < 14) {
        
        valueAnimator.addListener(new AnimatorListenerAdapter()
            {
              @Override
              public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                icon.setVisibility(View.VISIBLE);
              }


              
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                
                // Icons are removed 100 ms after landing, which keeps the layer from filling with
                // views across repeated unlocks.
                PwdLockWindow.this.handler.postDelayed(new Runnable()
                    {
                      @Override
                      public void run() {
                        PwdLockWindow.this.christmasLayer.removeView(icon);
                      }
                    }, 100L);
              }
            });
      } else {
        
        // the last gift also fades the window out
        valueAnimator.addListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                icon.setVisibility(View.VISIBLE);
              }


              
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                
                PwdLockWindow.this.handler.postDelayed(new Runnable()
                    {
                      @Override
                      public void run() {
                        PwdLockWindow.this.christmasLayer.removeView(icon);
                        
                        // as every other unlock does
                        if (LockSettings.currentActivity != null)
                          LockSettings.currentActivity.finish(); 
                        if (PwdLockWindow.this.rootView != null)
                          PwdLockWindow.this.fadeOut(); 
                      }
                    }, 100L);
              }
            });
      } 
      this.animators.add(valueAnimator);
    } 
    // The starts are staggered by 100 ms. Gift 0 starts at 0 ms and gift 14 at 1400 ms; gift 14
    // lands at 2000 ms, and at 2100 ms the activity is finished and the 1000 ms fade begins.
    for (this.index = 0; this.index < this.animators.size(); this.index++) {
      
      // The field keeps advancing after the loop, so each runnable captures its own copy; reading
      // the field later would give 15.
      final int index = this.index;
      this.handler.postDelayed(new Runnable()
          {
            @Override
            public void run() {
              PwdLockWindow.this.animators.get(index).start();
            }
          },  (this.index * 100)); }  }


  
  /**
   * The root alpha goes from 1 to 0 over one second. At the end the system UI flags are cleared
   * and the view is hidden.
   */
  private void fadeOut() { ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
    valueAnimator.setDuration(1000L);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            PwdLockWindow.this.rootView.setAlpha((Float)animation.getAnimatedValue());
          }
        });
    valueAnimator.addListener(new AnimatorListenerAdapter()
        {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            
            if (PwdLockWindow.this.rootView != null) {
              PwdLockWindow.this.rootView.setSystemUiVisibility(0);
            }
            // The Christmas layer is hidden only at the end, so gifts still falling stay visible
            // during the fade.
            if (LockSettings.getInstance().getUsingThemeIndex() == 10004) {
              PwdLockWindow.this.christmasLayer.setVisibility(View.GONE);
            }
            PwdLockWindow.this.rootView.setVisibility(View.GONE);
            // Alpha is left at 0, so a later show needs resetAlpha first.
            LockSettings.getInstance().setLockViewIsExist(false);
          }
        });
    valueAnimator.start(); }

  
  public void resetAlpha() { if (this.rootView != null)
      this.rootView.setAlpha(1.0F);  }

  
  /**
   * The ivFire background must be an AnimationDrawable or the cast throws ClassCastException. If
   * the animation is already running, nothing new starts and no stop is scheduled.
   */
  private void playFireAnimation() { int time = 0;
    this.fireImage.setVisibility(View.VISIBLE);
    this.fireAnimation = (AnimationDrawable)this.fireImage.getBackground();
    if (this.fireAnimation != null && !this.fireAnimation.isRunning()) {
      
      this.fireAnimation.start();
      
      DeviceUtils.playOnce(R.raw.skeleton);
      
      // total duration of all frames
      for (int i = 0; i < this.fireAnimation.getNumberOfFrames(); i++)
        time += this.fireAnimation.getDuration(i); 
      // The stop waits for the summed frame time. For example, 10 frames of 80 ms give 800 ms,
      // which outlasts the 400 ms delay in dismiss, so the fire overlaps the fade.
      this.handler.postDelayed(new Runnable()
          {
            @Override
            public void run() {
              PwdLockWindow.this.fireAnimation.stop();
              PwdLockWindow.this.fireImage.setVisibility(View.GONE);
            }
          }, time);
    }  }

}
