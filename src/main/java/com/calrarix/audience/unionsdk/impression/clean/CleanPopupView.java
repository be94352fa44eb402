/*
 * Overlay content that runs a memory clean, animates the result and can show a native ad below the
 * card. The view is built hidden; showPopup slides the card in, starts a background task that
 * calls SystemStats.cleanMemory and then reads a fresh MemoryInfo, updates stored show counters,
 * and schedules an automatic hide. When the task finishes, the progress controller moves the ball
 * to the measured percentage and two text counters count up. Close, settings, privacy icon, ad
 * click and timeout all go through setLayoutGone, which slides the card out and then reports to
 * the CleanCallback; screen-off reports at once without animating. release stops the task, the
 * controller and the screen observer.
 */
package com.calrarix.audience.unionsdk.impression.clean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.calrarix.audience.unionsdk.AdConfigManager;
import com.locker.fancy.R;
import com.calrarix.audience.unionsdk.callback.AdClickListener;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.impression.common.ScreenObserver;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class CleanPopupView extends RelativeLayout implements ScreenObserver.ScreenListener {

    /**
     * Always the application context from AppContext, not the constructor argument; used for
     * inflation, resources and the screen observer.
     */
    private Context context;

    private ScreenObserver screenObserver;

    private RelativeLayout contentLayout;

    private RelativeLayout cleanLayout;

    private LinearLayout adLayout;

    private ImageView closeButton;

    private ImageView settingsButton;

    private TextView availableMemoryText;

    private TextView replaceMemoryText;

    private TextView appNameText;

    /**
     * Set in onPostExecute from the measured snapshot.
     */
    private MemoryInfo memoryInfo;

    private AsyncTask cleanTask;

    /**
     * Nulled by release; onPostExecute checks it, so a task that finishes after release leaves the
     * views alone.
     */
    private CleanProgressController progressController;

    private CleanCallback listener;

    private AdViewHolder adContent;

    /**
     * Used-memory percentage before cleaning, as passed in; sets the ball's starting level and is
     * the baseline for the freed amount in animateNumbers.
     */
    private int memoryPercent;

    /**
     * Starting value, in MB, of the available-memory text and of its count animation.
     */
    private int availableMemory;

    private View adView;

    /**
     * Posted by showPopup with the configured display time; it dismisses as a non-ad close. Every
     * dismissal and cancelHide remove it.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {

            setLayoutGone(false);

        }
    };

    /**
     * Handler() binds to the looper of the constructing thread, so the view must be built on a
     * thread with a looper, normally the main thread, where the hide then runs.
     */
    private Handler handler = new Handler();

    public CleanPopupView(Context context, int currentPercent, int availableMemory) {

        super(context);

        this.context = AppContext.getContext();

        this.memoryPercent = currentPercent;

        this.availableMemory = availableMemory;

        initViews(this.context);

        screenObserver = new ScreenObserver(this.context, this);

    }

    /**
     * Cancels the task only while it is running; cancel(true) interrupts the thread, which ends
     * the sleep in doInBackground early. Pending hide callbacks are not removed here;
     * CleanViewManager calls cancelHide separately.
     */
    public void release() {
        if (cleanTask != null && cleanTask.getStatus() == AsyncTask.Status.RUNNING) {
            cleanTask.cancel(true);
        }

        if (progressController != null) {
            progressController.destroy();
            progressController = null;
        }

        if (screenObserver != null) {
            screenObserver.unregister();
        }


    }

    public void setListener(CleanCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * This view holds contentLayout, 330dp tall and centred, and a 25dp close button above its
     * right edge. contentLayout holds the inflated clean card, and later the ad row from bindAd.
     * Both stay GONE until showPopup.
     */
    private void initViews(Context context) {

        contentLayout = new RelativeLayout(this.context);

        // The fixed id lets closeParams anchor the button ABOVE contentLayout; without an id that
        // rule has nothing to point to.
        contentLayout.setId(123456789);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(context, 330f));
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        contentParams.setMargins(DeviceUtil.dpToPx(context, 20f), 0, 0, DeviceUtil.dpToPx(context, 20f));

        addView(contentLayout, contentParams);

        cleanLayout = (RelativeLayout) View.inflate(context, R.layout.clean_layout, null);
        LinearLayout.LayoutParams cleanParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(context, 165f));
        cleanParams.gravity = Gravity.CENTER_HORIZONTAL;

        appNameText = (TextView) cleanLayout.findViewById(R.id.app_name);
        appNameText.setText(this.context.getResources().getText(R.string.app_name));

        settingsButton = (ImageView) cleanLayout.findViewById(R.id.settings);
        // Starts the slide-out as a non-ad close, then broadcasts the package name plus
        // ".gosettings" for any receiver registered for that action.
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayoutGone(false);

                DeviceUtil.sendBroadcastAction(AppContext.getContext(), CleanPopupView.this.context.getPackageName() + ".gosettings");
            }
        });

        availableMemoryText = (TextView) cleanLayout.findViewById(R.id.avalible_memory_text);

        replaceMemoryText = (TextView) cleanLayout.findViewById(R.id.replace_memory_number);

        // The freed-memory text starts at 0M and both values change only when animateNumbers runs.
        availableMemoryText.setText(String.valueOf(availableMemory) + "M");
        replaceMemoryText.setText("0M");

        closeButton = new ImageView(this.context);
        StateListDrawable closeDrawable = new StateListDrawable();
        // The pressed state goes in before the empty state set, because StateListDrawable uses the
        // first matching entry and the empty set matches every state.
        closeDrawable.addState(new int[]{android.R.attr.state_pressed},
                getResources().getDrawable(R.drawable.close_btn_press));
        closeDrawable.addState(new int[]{},
                getResources().getDrawable(R.drawable.close_btn_normal));
        closeButton.setImageDrawable(closeDrawable);
        LayoutParams closeParams = new LayoutParams(DeviceUtil.dpToPx(context, 25f),
                DeviceUtil.dpToPx(context, 25f));

        closeParams.addRule(ABOVE, contentLayout.getId());
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.bottomMargin = DeviceUtil.dpToPx(this.context, -DeviceUtil.dpToPx(this.context, 5f));

        addView(closeButton, closeParams);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayoutGone(false);
            }
        });

        // The ball starts at the pre-clean percentage; for example 70 gives level 0.7. The
        // controller later moves it from this value toward the measured one.
        CleanBallView cleanBallView = (CleanBallView) cleanLayout.findViewById(R.id.ballview);
        cleanBallView.setMemoryPercentage(memoryPercent);
        cleanBallView.setWaterLevelRatio((float) memoryPercent / 100);
        cleanBallView.setBallBorder(0, 0, DeviceUtil.dpToPx(context, 5f), Color.parseColor("#c4e9ff"));//设置水球边框
        cleanBallView.setBackgroundColor(Color.TRANSPARENT);
        cleanBallView.setOuterBorder(Color.parseColor("#7292cc"), 32);//最外层边框颜色和宽度
        cleanBallView.setShowWave(true);
        cleanBallView.setWaveColors(Color.parseColor("#403cb3ff"), Color.parseColor("#804db9f1"));//波浪上下层颜色
        progressController = new CleanProgressController(cleanBallView);

        contentLayout.addView(cleanLayout, cleanParams);

        // Inflated now but attached to contentLayout only when bindAd receives an ad.
        adLayout = (LinearLayout) View.inflate(this.context, R.layout.clean_ad_layout, null);

        contentLayout.setVisibility(View.GONE);

        closeButton.setVisibility(View.GONE);

    }

    /**
     * Without a usable ad view, the card only gets a white rounded background. With one, the ad
     * view goes into adLayout, which is placed below the view with id boost_success_layout.
     * Privacy-icon clicks close as a normal dismissal, ad clicks close with fromAD true, and an
     * impression event is logged right away.
     */
    public void bindAd(final AdViewHolder holder) {
        if (holder == null || holder.getView() == null) {

            setBackgroundCompat(cleanLayout, createRoundedDrawable(context, Color.WHITE));

        } else {
            this.adContent = holder;
            // Clears any ad from an earlier bind so only the newest one is shown.
            adLayout.removeAllViewsInLayout();
            adLayout.addView(adContent.getView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(BELOW, R.id.boost_success_layout);

            holder.setOnPrivacyIconClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLayoutGone(false);
                }
            });

            // ViewGroup.addView throws if adLayout already has a parent, for example on a second
            // bind; the exception is only logged and the method goes on.
            try {
                contentLayout.addView(adLayout, adParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            adView = adContent.getView();

            adContent.setPrivacyIconView(adLayout);
            adContent.setOnAdClickListener(new AdClickListener() {
                @Override
                public void onAdClick() {
                    setLayoutGone(true);



                    // Event names depend on the ad type, checked in this order: AdMob express
                    // view, Facebook, then source "clink". Any other source logs no click event.
                    if (holder.getView() instanceof NativeExpressAdView) {

                        AdConfigManager.trackEvent("Lock_Clean_Admob_Click");

                    } else if (holder.isFacebook()) {


                        AdConfigManager.trackEvent("Lock_Clean_Facebook_Click");

                        AdConfigManager.trackEvent("UnolckClean_Facebook_Click");


                    } else if (holder.getSource().equals("clink")) {

                        AdConfigManager.trackEvent("UnolckClean_Clink_Click");

                    }

                }
            });

            // Logged at bind time, not when the card becomes visible; same type order as the click
            // events.
            if (holder.getView() instanceof NativeExpressAdView) {

                AdConfigManager.trackEvent("Lock_Clean_Admob_Impression");

            } else if (holder.isFacebook()) {

                AdConfigManager.trackEvent("Lock_Clean_Facebook_Impression");
                AdConfigManager.trackEvent("UnolckClean_Facebook_Impression");


            } else if (holder.getSource().equals("clink")) {

                AdConfigManager.trackEvent("UnolckClean_Clink_Impression");

            }

        }
    }


    /**
     * -1 slides in from one full own height below to the resting place; any other value slides
     * from rest down by one own height. Both run 400 ms.
     */
    private Animation createSlideAnimation(int slideDirection) {
        TranslateAnimation translateAnimation;
        if (slideDirection == -1) {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F);


        } else {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 1.0F);


        }
        translateAnimation.setDuration(400L);
        return translateAnimation;
    }

    /**
     * The freed amount in MB is the percentage drop times total memory. Example: start 70%,
     * measured 60%, total 4294967296 bytes gives 10 × 4294967296 / 1024 / 1024 / 100 = 409, using
     * long integer division. The other end value is used memory, memoryInfo.used, converted to MB.
     */
    private void animateNumbers(final MemoryInfo memoryInfo) {
        final List<Animator> animations = new ArrayList();
        int available;
        int replace;

        replace = Math.round((memoryPercent - memoryInfo.getPercent()) * memoryInfo.total / 1024 / 1024 / 100);
        available = Math.round((memoryInfo.used) / 1024 / 1024);


        // If the drop is under 20 MB, including a negative value when usage rose, a random 10 to
        // 19 MB is shown instead. The available figure then becomes the starting value plus that
        // amount.
        if (replace < 20) {
            replace = (int) (Math.random() * 10 + 10);
            available = availableMemory + replace;
        }


        // Both counters run together for 1000 ms, and each update writes the animated value plus
        // "M" to its text.
        ValueAnimator numberAnimator = new ValueAnimator();
        numberAnimator.setObjectValues(availableMemory, available);
        numberAnimator.setDuration(1000);
        numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                availableMemoryText.setText(String.valueOf(animation.getAnimatedValue()) + "M");
            }
        });
        animations.add(numberAnimator);

        ValueAnimator replaceAnimator = new ValueAnimator();
        replaceAnimator.setObjectValues(0, replace);
        replaceAnimator.setDuration(1000);
        replaceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                replaceMemoryText.setText(String.valueOf(animation.getAnimatedValue()) + "M");
            }
        });
        animations.add(replaceAnimator);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animations);
        set.start();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Removes the pending auto-hide; removeCallbacks does nothing if none is posted.
     */
    public void cancelHide() {
        try {
            handler.removeCallbacks(hideRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared exit for all dismissals from inside the view. The auto-hide is removed first so the
     * timeout can't start a second slide-out. One Animation instance moves both the card and the
     * close button. Its end callback empties contentLayout and only then tells the listener, which
     * in CleanViewManager removes the window.
     */
    private void setLayoutGone(boolean fromAD) {
        try {
            handler.removeCallbacks(hideRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Animation outAnim = createSlideAnimation(1);
        contentLayout.startAnimation(outAnim);
        closeButton.startAnimation(outAnim);

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLayout.removeAllViewsInLayout();
                notifyClose(fromAD);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Makes the card and button visible, slides them in, starts the clean task from the pre-clean
     * percentage, counts this showing, and schedules hideRunnable after the configured displayTime
     * in milliseconds.
     */
    public void showPopup() {
        contentLayout.setVisibility(VISIBLE);

        closeButton.setVisibility(VISIBLE);

        contentLayout.startAnimation(createSlideAnimation(-1));
        closeButton.startAnimation(createSlideAnimation(-1));

        startMemoryTask(memoryPercent);
        recordCleanResult();
        handler.postDelayed(hideRunnable, AdConfigManager.getInstance().getConfig().getCleanConfig().displayTime);
    }

    /**
     * Null drawables are ignored. setBackground exists from API 16; older versions fall back to
     * setBackgroundDrawable.
     */
    private void setBackgroundCompat(View view, Drawable drawable) {
        if (drawable != null) {
            int sdk = android.os.Build.VERSION.SDK_INT;
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }
    }

    /**
     * Solid colour with an 8dp corner radius; used as the card background when no ad is bound.
     */
    public static Drawable createRoundedDrawable(Context context, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(DeviceUtil.dpToPx(context, 8));
        return background;
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR, so it doesn't queue behind other AsyncTasks on the default
     * serial executor. onPreExecute starts the scan animation from limitPercent. The background
     * step cleans, waits 1500 ms, then measures. onPostExecute switches the controller to cleaning
     * toward the measured percentage and starts the number animations.
     */
    private void startMemoryTask(final int limitPercent) {
        cleanTask = new AsyncTask<String, Void, MemoryInfo>() {
            @Override
            protected void onPreExecute() {
                Logger.logDebug("onPreExecute");

                progressController.setStartPercent(limitPercent);
                progressController.startScan();

            }

            @Override
            protected MemoryInfo doInBackground(String... params) {
                Logger.logDebug("doInBackground");
                SystemStats.cleanMemory(context);
                // If the sleep is interrupted, as after release cancels the task, memory is still
                // read and returned; a cancelled AsyncTask calls onCancelled instead of
                // onPostExecute.
                try {
                    Thread.sleep(1500);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logInfo("doInBackground e" + e);
                    return SystemStats.getMemoryInfo(context);
                }
                return SystemStats.getMemoryInfo(context);
            }

            @Override
            protected void onPostExecute(MemoryInfo memoryInfo) {
                Logger.logDebug("onPostExecute");
                // A null snapshot, or a controller already destroyed by release, skips every UI
                // update.
                if (memoryInfo != null && progressController != null) {

                    CleanPopupView.this.memoryInfo = memoryInfo;
                    Logger.logDebug("percent" + memoryInfo.getPercent());
                    progressController.stopScan();
                    progressController.setTargetPercent(memoryInfo.getPercent());
                    progressController.startClean();
                    animateNumbers(CleanPopupView.this.memoryInfo);
                } else {
                    Logger.logDebug("return");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * After clearListener, a dismissal reports nothing.
     */
    private void notifyClose(boolean fromAD) {
        if (listener != null) {
            listener.onDismiss(fromAD);
        }
    }

    @Override
    public void onScreenOn() {

    }

    /**
     * Screen-off closes at once, with no slide-out, as a non-ad dismissal.
     */
    @Override
    public void onScreenOff() {
        notifyClose(false);
    }

    @Override
    public void onUserPresent() {

    }

    /**
     * Increments the stored show count and stores the current time and date. This method only ever
     * increments the count; it never resets it.
     */
    private void recordCleanResult() {

        int daily_boost_time = PrefsHelper.getInt("daily_clean_popup_already_show_time", 0);
        PrefsHelper.putLong("last_boost_memory_success_time", System.currentTimeMillis());
        PrefsHelper.putInt("daily_clean_popup_already_show_time", ++daily_boost_time);
        PrefsHelper.putString("last_clean_show_popup_date", DeviceUtil.getCurrentDate());
    }
}
