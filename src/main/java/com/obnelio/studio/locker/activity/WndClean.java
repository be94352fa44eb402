/*
 * Runs a memory-clean screen in stages: it lists installed apps with random RAM and battery
 * figures, scans through them while a counter and a progress bar grow, lets the user tick which
 * rows to clean, then removes the chosen rows while a rocket shakes, and finally slides in a
 * result panel. A single main-thread handler drives the stages: message 1 steps the scan, message
 * 2 rebinds the list during cleaning, and message 3 ends the cleaning. The flags locked, cleaning,
 * scanFinished and itemRemoving, together with the lists appEntities and selectedFlags, are shared
 * by the activity and its adapter and decide how each row is drawn and animated. The entry point
 * comes from the "index_from" extra, and when the device check for that entry says no cleanup is
 * needed, the screen shows the "Optimal" result panel straight away.
 */
package com.obnelio.studio.locker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseActivity;
import com.obnelio.studio.locker.bean.AppEntity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.AppListCache;
import com.obnelio.studio.locker.logic.DepthCleanWindow;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.view.AccessibilityDialog;
import com.obnelio.studio.locker.view.CircleView;
import com.obnelio.studio.locker.view.Rotate3dAnimation;
import com.obnelio.studio.locker.view.TextViewNoPadding;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * The row adapter reads the screen's flags and lists directly, so any change to locked, cleaning
 * or the two lists must be followed by notifyDataSetChanged before the rows show it.
 */
public class WndClean extends FancyBaseActivity {

    private RippleView rippleView;
    private TextViewNoPadding sizeText;
    private TextViewNoPadding unitText;
    private RelativeLayout cleanStartLayout;
    private RelativeLayout findLayout;
    private RelativeLayout cleanLayout;
    private CircleView circleView;
    private ImageView rocketImage;
    private ImageView line1Image;
    private ImageView line2Image;
    private FrameLayout progressFrame;
    private TextView pathText;
    private RecyclerView appList;
    private LinearLayoutManager layoutManager;
    private CleanAdapter adapter;
    private ArrayList<AppEntity> appEntities;
    /**
     * Parallel to appEntities: index i holds whether row i is ticked. Both lists must be changed
     * together at the same index, as removeItem does, or the flags drift onto the wrong apps.
     */
    private ArrayList<Boolean> selectedFlags;
    /**
     * Counts how many apps the scan has passed. It is reset to 0 in loadData and again when
     * cleaning starts.
     */
    private int scanIndex;
    /**
     * Running RAM sum of the first scanIndex apps, shown while scanning. updateTotalRam uses its
     * own local sum of ticked rows and leaves this field alone.
     */
    private int totalRam;
    /**
     * Set once the clean button is pressed. From then on, binding a ticked row starts its removal
     * animation instead of the slide-in.
     */
    private boolean cleaning;
    /**
     * Once true, rebinding no longer pushes rows off-screen to slide in again, so later
     * notifyDataSetChanged calls leave them in place.
     */
    private boolean scanFinished;
    private RelativeLayout cleanEndLayout;
    private RelativeLayout depthTipLayout;
    private RelativeLayout sizeValueLayout;
    private LinearLayout adContainer;
    private RelativeLayout flAdContainer;
    private LinearLayout cleanEndContent;
    private TextViewNoPadding sizeEndText;
    private TextViewNoPadding unitEndText;
    private TextView totalCountText;
    private TextView tipText;
    private ImageView checkImage;
    /**
     * Read once at construction. All slide distances and the progress width are based on these
     * sizes.
     */
    private final int screenWidth = DeviceUtils.getScreenWidth();
    private final int screenHeight = DeviceUtils.getScreenHeight();
    Random random = new Random();
    /**
     * The pattern always gives two decimals, so 1.5 is shown as "1.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.00");

    /**
     * Ends the cleaning stage: stops the rocket shake, hides the cleaning panel and starts the
     * result slide-in.
     */
    private void finishCleaning() {
        // Cancelling the running shake fires its end listener, which hides the speed lines and
        // launches flyRocket. The null check keeps a second call from doing this twice.
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
            shakeAnimator.end();
            shakeAnimator.addUpdateListener(null);
            shakeAnimator = null;
        }
        cleanLayout.setVisibility(View.GONE);

        showCleanEnd();
    }

    /**
     * Moves the scan one app forward each time message 1 arrives. It shows the package name,
     * recomputes the total and widens the progress bar, then schedules itself again 100 ms later
     * until every app has been counted.
     */
    private void advanceScan() {
        if (scanIndex < appEntities.size()) {
            pathText.setText("Scanning:" + appEntities.get(scanIndex).getPackageName());
            // Drops any message 1 already queued so that only one 100 ms chain runs, even if a
            // scan step was also triggered from somewhere else.
            handler.removeMessages(1);
            scanIndex++;
            totalRam = 0;
            // The sum is rebuilt from scratch over the first scanIndex apps, so it stays right
            // even though totalRam was cleared just above.
            for (int i = 0; i < scanIndex; i++) {
                totalRam += appEntities.get(i).getRam();
            }
            // Example: a total of 1500 shows "1.50" with "GB", while 640 shows "640" with "MB".
            if (totalRam > 1000) {
                unitText.setText("GB");
                sizeText.setText(decimalFormat.format(totalRam / 1000f));
            } else {
                unitText.setText("MB");
                sizeText.setText("" + totalRam);
            }
            handler.sendEmptyMessageDelayed(1, 100);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressFrame.getLayoutParams();
            // The bar width is proportional to the scan progress: with a width of 1080 px and 3 of
            // 40 apps scanned, 1080 * 3 / 40 = 81 px.
            params.width = (int) (screenWidth * 1f * scanIndex / appEntities.size());
            progressFrame.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressFrame.getLayoutParams();
            params.width = screenWidth;
            progressFrame.setLayoutParams(params);
            findLayout.setVisibility(View.GONE);
            cleanLayout.setVisibility(View.VISIBLE);
            // Clearing locked lets row clicks toggle their flags and makes rows show their real
            // tick state on the next bind.
            locked = false;

            // The 300 ms delay lets the panel switch settle before rows are rebound with
            // scanFinished set, so they are drawn in place instead of sliding in.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanFinished = true;
                    adapter.notifyDataSetChanged();
                }
            }, 300);
        }
    }

    /**
     * Slides the result panel up from below the screen to the top over 800 ms, then chains into
     * the ad container animation.
     */
    private void showCleanEnd() {
        // The panel is placed off-screen before it is made visible, so it does not flash at its
        // layout position for a frame.
        cleanEndLayout.setY(screenHeight);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(screenHeight, 0);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cleanEndLayout.setY((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cleanEndLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showAdContainer();
            }
        });
        valueAnimator.start();
    }

    /**
     * Brings the ad container up from the bottom and then staggers the result content. It is also
     * called directly from onCreate when no cleanup is needed.
     */
    private void showAdContainer() {

        adContainer.setY(screenHeight);
        // Three keyframes over 2000 ms: from the bottom up to 100 dp, then back down to 205 dp, so
        // the container overshoots and settles.
        ValueAnimator gapAnim = ValueAnimator.ofFloat(screenHeight, DeviceUtils.dpToPxFloat(100), DeviceUtils.dpToPxFloat(205));
        gapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                adContainer.setY(value);
            }
        });
        gapAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        gapAnim.setDuration(2000);
        gapAnim.start();
        // The content fade starts 1200 ms in, while the container is still settling.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCleanContent();
            }
        }, 1200);

    }

    /**
     * Fades the result content from transparent to opaque over one second, then spins the check
     * mark.
     */
    private void showCleanContent() {
        cleanEndContent.setVisibility(View.VISIBLE);
        // Alpha is set to 0 before the fade begins so the content does not appear at full opacity
        // for a frame after being made visible.
        cleanEndContent.setAlpha(0);
        ValueAnimator gapAnim = ValueAnimator.ofFloat(0, 1);
        gapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                cleanEndContent.setAlpha(value);
            }
        });
        gapAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A full 0 to 360 degree turn leaves the check mark facing the way it started.
                animateCheckFly(0, 360);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        gapAnim.setDuration(1000);
        gapAnim.start();
    }

    /**
     * 从何页面进入
     */
    private int fromIndex = 0;

    /**
     * Views must be bound before setListeners and loadData, because both use the view fields and
     * loadData hands the list to the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        bindViews();
        setListeners();
        loadData();


        // With no extra, the value 19 selects the notification-clean check below.
        fromIndex = getIntent().getIntExtra("index_from", 19);
        // Each entry point has its own needs-cleanup test. When that test is false, the start
        // panel and size value are hidden and the result panel is shown at once with the text
        // "Optimal".
        if (fromIndex == 18) {
            if (!DeviceUtils.needsCleanupFromNotificationMsg()) {
                cleanStartLayout.setVisibility(View.GONE);
                tipText.setText("Optimal");
                sizeValueLayout.setVisibility(View.GONE);
                cleanEndLayout.setVisibility(View.VISIBLE);
                showAdContainer();
            }
        } else if (fromIndex == 19) {
            if (!DeviceUtils.needsCleanupFromNotificationClean()) {
                cleanStartLayout.setVisibility(View.GONE);
                tipText.setText("Optimal");
                sizeValueLayout.setVisibility(View.GONE);
                cleanEndLayout.setVisibility(View.VISIBLE);
                showAdContainer();
            }
        } else {
            if (!DeviceUtils.needsCleanupFromElec()) {
                cleanStartLayout.setVisibility(View.GONE);
                tipText.setText("Optimal");
                sizeValueLayout.setVisibility(View.GONE);
                cleanEndLayout.setVisibility(View.VISIBLE);
                showAdContainer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (shakeAnimator != null) {
            // left while cleaning: the endless shake would go on and hold this screen
            shakeAnimator.removeAllListeners();
            shakeAnimator.cancel();
            shakeAnimator = null;
        }
        super.onDestroy();
    }

    /**
     * Looks up every view once and sets up the list, so the other methods can use the fields
     * without further lookups.
     */
    private void bindViews() {

        rippleView = (RippleView) findViewById(R.id.ripp);
        sizeText = (TextViewNoPadding) findViewById(R.id.tvSize);
        unitText = (TextViewNoPadding) findViewById(R.id.tvMB);
        sizeText.setText("0");
        unitText.setText("MB");

        cleanStartLayout = (RelativeLayout) findViewById(R.id.rlCleanStart);
        findLayout = (RelativeLayout) findViewById(R.id.rlFind);
        cleanLayout = (RelativeLayout) findViewById(R.id.rlClean);
        circleView = (CircleView) findViewById(R.id.circle);
        rocketImage = (ImageView) findViewById(R.id.ivRocket);
        line1Image = (ImageView) findViewById(R.id.ivLine1);
        line2Image = (ImageView) findViewById(R.id.ivLine2);
        progressFrame = (FrameLayout) findViewById(R.id.flProgress);
        pathText = (TextView) findViewById(R.id.tvPath);
        appList = (RecyclerView) findViewById(R.id.recyclerView);

        // The adapter starts empty, since getItemCount returns 0 while its items are null, until
        // loadData supplies the app list.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appList.setLayoutManager(layoutManager);
        adapter = new CleanAdapter();
        appList.setAdapter(adapter);

        cleanEndLayout = (RelativeLayout) findViewById(R.id.rlCleanEnd);
        depthTipLayout = (RelativeLayout) findViewById(R.id.rlDepthTip);
        sizeValueLayout = (RelativeLayout) findViewById(R.id.rlSizeValue);
        adContainer = (LinearLayout) findViewById(R.id.llAdContain);
        flAdContainer = (RelativeLayout) findViewById(R.id.flAdContain);
        cleanEndContent = (LinearLayout) findViewById(R.id.llCleanEnd);
        sizeEndText = (TextViewNoPadding) findViewById(R.id.tvSizeEnd);
        unitEndText = (TextViewNoPadding) findViewById(R.id.tvMBEnd);
        totalCountText = (TextView) findViewById(R.id.tvTotalCount);
        tipText = (TextView) findViewById(R.id.tvTip);
        checkImage = (ImageView) findViewById(R.id.ivCheck);

        unitEndText.setText(" MB");
    }

    /**
     * Wires up three actions: closing the screen once the ripple ends, the deep-clean tip, and the
     * clean button that starts the removal and rocket animations.
     */
    private void setListeners() {
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                WndClean.this.finish();
            }
        });

        depthTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this package in the enabled accessibility services, a dialog is shown
                // first. Otherwise the deep-clean window is shown directly and this screen closes.
                if (!isAccessibilityEnabled()) {
                    AccessibilityDialog dialog = new AccessibilityDialog(WndClean.this, new AccessibilityDialog.OnEnableListener() {
                        @Override
                        public void onEnable() {
                            WndClean.this.finish();
                        }
                    });
                    dialog.show();
                } else {
                    DepthCleanWindow cleanWindow = DepthCleanWindow.create();
                    cleanWindow.show(false);
                    WndClean.this.finish();
                }
            }
        });

        cleanLayout.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // Records the clean time under the entry point's key. Here 18 and 20 each have
                // their own key, and every other value, including the default 19, uses the
                // notification-clean key.
                if (fromIndex == 18) {
                    LockSettings.getInstance().updateCleanCurrentTimeFromNotificationMsg();
                } else if (fromIndex == 20) {
                    LockSettings.getInstance().updateCleanCurrentTimeFromElec();
                } else {
                    LockSettings.getInstance().updateCleanCurrentTimeFromNotificationClean();
                }
                // The result panel's size is fixed here from the ticked rows, before any rows are
                // removed. Example: RAM values [3, 7, 5] with flags [true, false, true] give 8,
                // shown as "8" MB.
                int total = updateTotalRam();
                if (total > 1000) {
                    unitEndText.setText("GB");
                    sizeEndText.setText(decimalFormat.format(total / 1000f));
                } else {
                    unitEndText.setText("MB");
                    sizeEndText.setText("" + total);
                }

                // Setting cleaning and sending message 2 rebinds every row from the top. Each
                // ticked row then starts its removal or hide animation in onBindViewHolder.
                cleaning = true;
                scanIndex = 0;
                appList.scrollToPosition(0);
                handler.sendEmptyMessage(2);

                // ValueAnimator.ofArgb exists only on Lollipop and later. On older systems the
                // NoSuchMethodError is caught and the circle jumps straight to the end colour.
                try {
                    ValueAnimator colorAnim = ValueAnimator.ofArgb(Color.parseColor("#E6BA58"), Color.parseColor("#7BC7BD"));
                    colorAnim.setDuration(2000);
                    colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            circleView.setColor((Integer) animation.getAnimatedValue());
                        }
                    });
                    colorAnim.start();
                } catch (NoSuchMethodError e) {
                    Logger.log("qgl", "清理颜色的渐变出错了 " + e.getMessage());
                    circleView.setColor(Color.parseColor("#7BC7BD"));
                }

                // The rocket shakes between 12 dp and 16 dp on both axes and ends each cycle at 15
                // dp.
                int start = DeviceUtils.dpToPxInt(12);
                int end = DeviceUtils.dpToPxInt(16);
                int finalPosition = DeviceUtils.dpToPxInt(15);
                // There are 35 keyframes, so 34 steps share 5000 ms, about 147 ms per step.
                shakeAnimator = ValueAnimator.ofInt(start, end, start, end, start, end, start, end, start, end, start, end
                        , start, end, start, end, start, end, start, end, start, end, start, end, start, end, start, end
                        , start, end, start, end, start, end, finalPosition);
                shakeAnimator.setDuration(5000);
                // With infinite repeats the end listener never fires on its own. It runs only when
                // finishCleaning cancels the animator.
                shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
                shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        rocketImage.setX((int) animation.getAnimatedValue());
                        rocketImage.setY((int) animation.getAnimatedValue());

                        // On each frame, each speed line has a one-in-two chance to be triggered.
                        // Lines that are already moving ignore the call, which gives an uneven
                        // flicker.
                        if (random.nextInt(2) == 0) {
                            animateLine1();
                        }
                        if (random.nextInt(2) == 0) {
                            animateLine2();
                        }
                    }
                });
                shakeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        line1Image.setVisibility(View.GONE);
                        line2Image.setVisibility(View.GONE);
                        flyRocket();
                    }
                });
                // Rocket image swaps run on their own timers alongside the shake.
                startRocketFrames();
                shakeAnimator.start();
            }
        });
    }

    /**
     * Reports whether this package's name appears in the system's enabled accessibility services
     * setting. A null setting or any exception counts as disabled.
     */
    private boolean isAccessibilityEnabled() {
        boolean status;
        try {
            String value = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            status = (value != null) && value.contains(getPackageName());
        } catch (Exception e) {
            status = false;
        }
        return status;
    }

    /**
     * Starts three one-shot timers together, so the rocket image changes at 800 ms, 1000 ms and
     * 1200 ms after the clean button is pressed. Only onFinish does anything.
     */
    private void startRocketFrames() {
        CountDownTimer countDownTimer1 = new CountDownTimer(800, 800) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                rocketImage.setImageResource(R.drawable.clean_rocket1);
            }
        };

        CountDownTimer countDownTimer2 = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                rocketImage.setImageResource(R.drawable.clean_rocket2);
            }
        };

        CountDownTimer countDownTimer3 = new CountDownTimer(1200, 1200) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                rocketImage.setImageResource(R.drawable.clean_rocket);
            }
        };

        countDownTimer1.start();
        countDownTimer2.start();
        countDownTimer3.start();
    }

    /**
     * Launches the rocket up and out: X moves to 70 dp and Y to -50 dp, starting from wherever the
     * shake left it, both over 200 ms.
     */
    private void flyRocket() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) rocketImage.getX(), DeviceUtils.dpToPxInt(70));
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rocketImage.setX((int) animation.getAnimatedValue());
            }
        });
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt((int) rocketImage.getY(), -DeviceUtils.dpToPxInt(50));
        valueAnimator1.setDuration(200);
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rocketImage.setY((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        valueAnimator1.start();
    }

    /**
     * Each flag is true while its line's X animation runs, so overlapping triggers from the shake
     * are skipped.
     */
    private boolean line1Animating;
    private boolean line2Animating;

    private void animateLine1() {
        if (!line1Animating) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(DeviceUtils.dpToPxInt(70), DeviceUtils.dpToPxInt(20));
            valueAnimator.setDuration(100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    line1Image.setX((int) animation.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    line1Animating = false;
                    line1Image.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    line1Animating = true;
                    line1Image.setVisibility(View.VISIBLE);
                }
            });
            valueAnimator.start();


            ValueAnimator valueAnimator1 = ValueAnimator.ofInt(DeviceUtils.dpToPxInt(20), DeviceUtils.dpToPxInt(50));
            valueAnimator1.setDuration(100);
            valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    line1Image.setY((int) animation.getAnimatedValue());
                }
            });
            valueAnimator1.start();
        }
    }

    private void animateLine2() {
        if (!line2Animating) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(DeviceUtils.dpToPxInt(70), DeviceUtils.dpToPxInt(20));
            valueAnimator.setDuration(100);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    line2Image.setX((int) animation.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    line2Animating = false;
                    line2Image.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    line2Animating = true;
                    line2Image.setVisibility(View.VISIBLE);
                }
            });
            valueAnimator.start();

            ValueAnimator valueAnimator1 = ValueAnimator.ofInt(DeviceUtils.dpToPxInt(50), DeviceUtils.dpToPxInt(70));
            valueAnimator1.setDuration(100);
            valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    line2Image.setY((int) animation.getAnimatedValue());
                }
            });
            valueAnimator1.start();
        }
    }

    /**
     * Fills the list with installed apps, gives each random figures with all rows ticked, and
     * starts the scan with message 1. If no apps are returned, nothing is scheduled and the scan
     * never starts.
     */
    private void loadData() {
        if (appEntities == null) {
            appEntities = new ArrayList<>();
        }
        if (selectedFlags == null) {
            selectedFlags = new ArrayList<>();
        }
        scanIndex = 0;
        totalRam = 0;

        // This replaces whatever list was made above, so appEntities is the list returned here,
        // which may be null.
        appEntities = DeviceUtils.getInstalledApps();
        if (appEntities != null && appEntities.size() > 0) {
            // The count shows the number of running apps and caches them. With none found, it
            // shows 10 and the cache is set to null.
            ArrayList<AppEntity> runningEntities = DeviceUtils.getRunningApps();
            if (runningEntities != null && runningEntities.size() > 0) {
                totalCountText.setText("" + runningEntities.size());
                AppListCache.getInstance().setApps(runningEntities);
            } else {
                totalCountText.setText("10");
                AppListCache.getInstance().setApps(null);
            }

            for (AppEntity entity : appEntities) {
                // Each app gets a RAM value from 2 to 10.
                entity.setRam(random.nextInt(9) + 2);
                // Random values 200 to 399 times 0.01 give battery strings from "2.00" to "3.99".
                entity.setBattery(decimalFormat.format((random.nextInt(200) + 200) * 0.01));
                // Flags are appended, so they line up index by index with appEntities only while
                // the flag list starts empty.
                selectedFlags.add(true);
            }
            adapter.setItems(appEntities);
            adapter.notifyDataSetChanged();

            sizeText.setText("0");

            // The first scan step runs 100 ms after loading. Each later step is rescheduled by
            // advanceScan.
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * Binds app rows and runs their per-row animations. Its behaviour depends on the screen's
     * locked, cleaning, scanFinished and itemRemoving flags.
     */
    private class CleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<AppEntity> items;

        /**
         * Stores a reference to the list passed in, so removals done on appEntities show up here
         * directly.
         */
        public void setItems(ArrayList<AppEntity> items) {
            Logger.log("qglclean", " adapter data.size=" + items.size());
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = View.inflate(WndClean.this, R.layout.clean_item, null);
            return new CleanViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder vHolder, int position) {
            final CleanViewHolder holder = (CleanViewHolder) vHolder;
            // The position is fixed when the row is bound. The click and delayed runnables use
            // this value, so a rebind is needed after rows are removed.
            final int itemPosition = position;
            AppEntity entity = items.get(position);
            holder.iconImage.setImageDrawable(entity.getAppIcon());
            holder.nameText.setText(entity.getAppName());
            holder.ramText.setText("RAM:" + entity.getRam() + "M");
            holder.batteryText.setText("BATTERY:" + entity.getBattery() + "%");
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until the scan ends.
                    if (!locked) {
                        boolean value = selectedFlags.get(itemPosition);
                        selectedFlags.set(itemPosition, !value);
                        // A ticked row uses clean_tick_btn_default and an unticked one
                        // clean_tick_btn_active. Since value is the old state, the images here
                        // match the new state.
                        if (value) {
                            holder.selectImage.setImageResource(R.drawable.clean_tick_btn_active);
                        } else {
                            holder.selectImage.setImageResource(R.drawable.clean_tick_btn_default);
                        }

                        updateTotalRam();
                    }
                }
            });

            // Recycled holders may carry an offset or a progress bar from an earlier animation, so
            // both are reset before the state checks below.
            holder.rootLayout.setX(0);
            holder.selectImage.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            // During the scan, every row shows the neutral clean_tick_btn_default1 image whatever
            // its flag says.
            if (locked) {
                holder.selectImage.setImageResource(R.drawable.clean_tick_btn_default1);
            } else {
                boolean value = selectedFlags.get(itemPosition);
                if (value) {
                    holder.selectImage.setImageResource(R.drawable.clean_tick_btn_default);
                } else {
                    holder.selectImage.setImageResource(R.drawable.clean_tick_btn_active);
                }
            }

            // Ticked rows swap their tick for a spinner while cleaning. How they leave depends on
            // list size and selection.
            if (cleaning && selectedFlags.get(itemPosition)) {
                holder.selectImage.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);

                // Short lists with every row ticked hide all rows at once, staggered by 100 ms per
                // position. The last row also schedules message 3, 300 ms later, to end the
                // cleaning.
                if (items.size() < 5 && allSelected()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideItem(holder);
                        }
                    }, position * 100);

                    if (itemPosition == appEntities.size() - 1) {
                        handler.sendEmptyMessageDelayed(3, 300);
                    }
                } else {
                    // Otherwise only one row is removed at a time. The first ticked row bound
                    // while no removal is running is chosen, and its index is saved for
                    // removeItem.
                    if (!itemRemoving) {
                        itemRemoving = true;
                        removeIndex = itemPosition;
                        removeItem(holder);
                    }
                }
            } else {
                // Before scanFinished, rows are placed just off the right edge. When not cleaning,
                // they slide in staggered by 100 ms per position.
                if (!scanFinished) {
                    holder.rootLayout.setX(screenWidth - DeviceUtils.dpToPxInt(16));

                    if (!cleaning) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateIn(holder);
                            }
                        }, itemPosition * 100);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            } else {
                Logger.log("qglclean", "getItemCount count=" + items.size());
                return items.size();
            }
        }

        /**
         * Slides a row from just off the right edge to 0 over 800 ms. The first row to finish sets
         * scanFinished, so rows bound after that are drawn in place.
         */
        private void animateIn(final CleanViewHolder viewHolder) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(screenWidth - DeviceUtils.dpToPxInt(16), 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    viewHolder.rootLayout.setX((int) animation.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scanFinished = true;
                }
            });
            valueAnimator.setDuration(800);
            valueAnimator.start();
        }

        /**
         * Holds the row's views, looked up once per inflated row.
         */
        private class CleanViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout rootLayout;
            private ImageView iconImage;
            private TextView nameText;
            private TextView ramText;
            private TextView batteryText;
            private ImageView selectImage;
            private ProgressBar progressBar;

            public CleanViewHolder(View view) {
                super(view);
                rootLayout = (RelativeLayout) view.findViewById(R.id.rlRoot);
                iconImage = (ImageView) view.findViewById(R.id.ivAppIcon);
                nameText = (TextView) view.findViewById(R.id.tvAppName);
                ramText = (TextView) view.findViewById(R.id.tvRam);
                batteryText = (TextView) view.findViewById(R.id.tvBattery);
                selectImage = (ImageView) view.findViewById(R.id.ivSelect);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            }
        }
    }

    private final int batchLimit = 5;
    /**
     * Starts true so rows stay unclickable and neutral until advanceScan finishes the scan.
     */
    private boolean locked = true;

    /**
     * Created on the main thread with the activity, so every message runs there and may touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                advanceScan();
            }
            if (msg.what == 2) {
                refreshList();
            }
            if (msg.what == 3) {
                finishCleaning();
            }
        }
    };

    /**
     * Guards the one-at-a-time removal: set when a row's removal starts and cleared when its
     * slide-out ends.
     */
    private boolean itemRemoving;
    /**
     * Index into appEntities and selectedFlags that removeItem's end listener deletes.
     */
    private int removeIndex;
    private ValueAnimator shakeAnimator;

    /**
     * Message 2 handler: refreshes the header total, rebinds from the top, and ends the cleaning
     * once no row is ticked. An empty list also counts as none ticked.
     */
    private void refreshList() {
        updateTotalRam();
        appList.scrollToPosition(0);
        adapter.notifyDataSetChanged();

        // ORs all flags together: [false, true] gives true, while [] or [false, false] gives
        // false.
        boolean selected = false;
        for (Boolean item : selectedFlags) {
            selected = selected || item;
        }
        if (!selected) {
            finishCleaning();
        }
    }

    /**
     * Slides a row off the left edge over 300 ms without removing it from the list. At the end it
     * zeroes the header size and hides the clean panel.
     */
    private void hideItem(final CleanAdapter.CleanViewHolder viewHolder) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -screenWidth - DeviceUtils.dpToPxInt(16));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewHolder.rootLayout.setX((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                itemRemoving = false;
                sizeText.setText("0");
                cleanLayout.setVisibility(View.GONE);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Slides a row off to the left, then deletes the saved index from both lists and sends message
     * 2. The rebind then picks the next ticked row, repeating until refreshList finds none.
     */
    private void removeItem(final CleanAdapter.CleanViewHolder viewHolder) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -screenWidth - DeviceUtils.dpToPxInt(16));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewHolder.rootLayout.setX((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                itemRemoving = false;
                // The size check keeps remove from running on an already empty list.
                if (appEntities.size() > 0) {
                    Logger.log("qglclean", "removeIndex=" + removeIndex + " cleandata.size=" + appEntities.size());
                    appEntities.remove(removeIndex);
                    selectedFlags.remove(removeIndex);
                    adapter.setItems(appEntities);
                    handler.sendEmptyMessage(2);
                }
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Sums RAM over ticked rows only, shows it in the header with the same GB rule as the scan,
     * and returns the sum.
     */
    private int updateTotalRam() {
        int totalRam = 0;
        for (int i = 0; i < appEntities.size(); i++) {
            if (selectedFlags.get(i)) {
                totalRam += appEntities.get(i).getRam();
            }
        }

        if (totalRam > 1000) {
            unitText.setText("GB");
            sizeText.setText(decimalFormat.format(totalRam / 1000f));
        } else {
            unitText.setText("MB");
            sizeText.setText("" + totalRam);
        }
        return totalRam;
    }

    /**
     * ANDs all flags together, so an empty list counts as all selected.
     */
    private boolean allSelected() {
        boolean selected = true;
        for (Boolean item : selectedFlags) {
            selected = selected && item;
        }
        return selected;
    }

    /**
     * Spins the check mark around a centre 13 dp in on each axis over one second, speeding up as
     * it turns. It does nothing if the view was not found.
     */
    private void animateCheckFly(float start, float end) {
        if (checkImage != null) {
            final Rotate3dAnimation animation = new Rotate3dAnimation(start, end, DeviceUtils.dpToPxInt(13), DeviceUtils.dpToPxInt(13), 0f, true, true);
            animation.setDuration(1000);
            animation.setInterpolator(new AccelerateInterpolator());

            checkImage.startAnimation(animation);
        }
    }
}
