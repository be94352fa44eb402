package com.calrarix.audience.unionsdk.impression.exitclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrarix.audience.unionsdk.AdConfigManager;
import com.locker.fancy.R;
import com.calrarix.audience.unionsdk.callback.AdClickListener;
import com.calrarix.audience.unionsdk.callback.CancelAdListener;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.util.PrefsHelper;
import com.calrarix.audience.unionsdk.util.SimpleAnimatorListener;

public class ExitView extends RelativeLayout {
    private RelativeLayout rootView;
    private ImageView rocketView;
    private ImageView circleBgView;
    private ImageView rotationBgView;

    private Circle circleView;
    private TextView percentText;
    private RelativeLayout adLayout;
    private RelativeLayout mainAnimLayout;
    private TickAnimationView tickAnimationView;
    private NebulaAnimLayout nebulaLayout;
    private ValueAnimator nebulaAnimator;

    private AdViewHolder hybridAd;
    private Handler handler;

    private String packageName;
    private String appName;
    private ExitListener listener;

    public ExitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExitView(Context context, String packageName) {
        super(context);
        Logger.logDebug("package name" + packageName);
        this.packageName = packageName;
        appName = DeviceUtil.getAppLabel(AppContext.getContext(), this.packageName);
        initViews();
    }

    private void initViews() {
        rootView = (RelativeLayout) ((LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_exit_ad_view, null);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rocketView = rootView.findViewById(R.id.rocket);
        circleBgView = rootView.findViewById(R.id.circle_bg);
        rotationBgView = rootView.findViewById(R.id.rotation_bg);
        circleView = rootView.findViewById(R.id.circle);
        percentText = rootView.findViewById(R.id.percent_text);
        adLayout = rootView.findViewById(R.id.ad_layout);
        mainAnimLayout = rootView.findViewById(R.id.main_anim_layout);
        tickAnimationView = rootView.findViewById(R.id.tick_animation_view);
        nebulaLayout = rootView.findViewById(R.id.anim_layer);

        handler = new Handler();
    }

    private AnimatorSet introSet = new AnimatorSet();
    private AnimatorSet fadeInSet = new AnimatorSet();
    private AnimatorSet mainSet = new AnimatorSet();
    private AnimatorSet outroSet = new AnimatorSet();
    private AnimatorSet scaleSet = new AnimatorSet();
    private AnimatorSet finalSet = new AnimatorSet();

    public void startIntroAnimation() {

        circleBgView.setScaleX(0.3f);//缩小到原来的30%
        circleBgView.setScaleY(0.3f);
        circleBgView.setScaleType(ImageView.ScaleType.CENTER);
        ValueAnimator foregroundScaleAnim = ValueAnimator.ofFloat(0.3f, 1.2f, 1.0f).setDuration(1000);
        foregroundScaleAnim.setInterpolator(new AccelerateInterpolator());
        foregroundScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                circleBgView.setScaleX(scale);
                circleBgView.setScaleY(scale);
            }
        });

        //淡入动画
        ObjectAnimator foregroundFadeIn = ObjectAnimator.ofFloat(circleBgView, "alpha", 0.3f, 1.0f);
        foregroundFadeIn.setDuration(1000);

        circleBgView.setVisibility(VISIBLE);
        introSet.playTogether(foregroundScaleAnim, foregroundFadeIn);
        introSet.start();

        introSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator rocketTransAnim = ObjectAnimator.ofFloat(rocketView, "y", DeviceUtil.getScreenHeight(AppContext.getContext()), mainAnimLayout.getY());
                rocketView.setVisibility(VISIBLE);
                rocketTransAnim.setDuration(1000);

                rotationBgView.setVisibility(VISIBLE);
                ValueAnimator rotationScaleAnim = ValueAnimator.ofFloat(0.5f, 1.0f).setDuration(1000);
                rotationScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        rotationBgView.setScaleX(scale);
                        rotationBgView.setScaleY(scale);
                    }
                });

                ObjectAnimator rotationFadeIn = ObjectAnimator.ofFloat(rotationBgView, "alpha", 0.0f, 1.0f);
                rotationFadeIn.setDuration(1000);

                fadeInSet.playTogether(rocketTransAnim, rotationScaleAnim, rotationFadeIn);

                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(rotationBgView, "rotation", 0f, 360);
                rotationAnim.setInterpolator(new AccelerateInterpolator());
                rotationAnim.setDuration(400);
                rotationAnim.setRepeatCount(4);

                // 百分比动画
                ValueAnimator percentScaleAnim = ValueAnimator.ofFloat(0.5f, 1.0f).setDuration(1000);
                percentScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        rotationBgView.setVisibility(GONE);
                        percentText.setVisibility(VISIBLE);
                        percentText.setScaleX(scale);
                        percentText.setScaleY(scale);
                        percentText.setAlpha(scale);

                        if (scale == 1.0f) {
                            percentText.setVisibility(GONE);
                            tickAnimationView.setVisibility(VISIBLE);
                            tickAnimationView.playTick();

                            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mainAnimLayout, "scaleX", 1f, 0.5f);
                            scaleXAnim.setDuration(1000);
                            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mainAnimLayout, "scaleY", 1f, 0.5f);
                            scaleYAnim.setDuration(1000);
                            scaleSet.playTogether(scaleXAnim, scaleYAnim);

                            Logger.logDebug("mHybridAd is null" + (hybridAd == null));
                            if (hybridAd != null) {
                                try {
                                    adLayout.removeAllViewsInLayout();
                                } catch (Exception ex) {
                                }

                                AdConfigManager.trackEvent("Exit_Clean_Facebook_Impression");

                                ObjectAnimator adAnim = ObjectAnimator.ofFloat(mainAnimLayout, "y", mainAnimLayout.getY(), mainAnimLayout.getY() - DeviceUtil.dpToPx(AppContext.getContext(), 180f));
                                adAnim.setDuration(1000);
                                adAnim.addListener(new SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (!TextUtils.isEmpty(appName)) {
                                            Logger.logDebug("boost toast");
                                            Toast.makeText(AppContext.getContext(), "Boost Success, clean residual Junk Files of " + appName, Toast.LENGTH_SHORT).show();
                                        }

                                        View view = hybridAd.getView();
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        layoutParams.addRule(CENTER_HORIZONTAL);
                                        layoutParams.leftMargin = DeviceUtil.dpToPx(AppContext.getContext(), 20);
                                        layoutParams.rightMargin = DeviceUtil.dpToPx(AppContext.getContext(), 20);
                                        adLayout.setLayoutParams(layoutParams);
                                        adLayout.setY(mainAnimLayout.getY() + DeviceUtil.dpToPx(AppContext.getContext(), 60f));

                                        LayoutParams adLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        try {
                                            adLayout.addView(view, adLayoutParams);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        adLayout.setVisibility(VISIBLE);
                                        hybridAd.setPrivacyIconView(adLayout);
                                        hybridAd.setOnAdClickListener(new AdClickListener() {
                                            @Override
                                            public void onAdClick() {
                                                AdConfigManager.trackEvent("Exit_Clean_Facebook_Click");
                                                notifyListener(true);
                                            }
                                        });

                                        hybridAd.setOnCancelAdListener(new CancelAdListener() {
                                            @Override
                                            public void onCancel() {
                                                notifyListener(false);
                                            }
                                        });
                                        handler.postDelayed(dismissRunnable, 8000);
                                        saveShowRecord();
                                    }
                                });
                                ObjectAnimator adAnimation = ObjectAnimator.ofFloat(adLayout, "alpha", 0f, 1f);
                                adAnimation.setDuration(500);
                                finalSet.playSequentially(scaleSet, adAnim, adAnimation);
                                finalSet.start();

                            } else {
                                scaleSet.start();
                                scaleSet.addListener(new SimpleAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        notifyListener(false);
                                    }
                                });
                            }

                        }
                    }
                });

                ObjectAnimator rocketExitAnim = ObjectAnimator.ofFloat(rocketView, "y", mainAnimLayout.getY(), -1000);
                rocketExitAnim.setDuration(1000);

                outroSet.playTogether(percentScaleAnim, rocketExitAnim);

                mainSet.playSequentially(fadeInSet, rotationAnim, outroSet);
                mainSet.start();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circleView.setVisibility(VISIBLE);
                        CircleAngleAnimation circleAngleAnimation = new CircleAngleAnimation(circleView, 300);
                        circleAngleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                        circleAngleAnimation.setDuration(1600);
                        circleView.startAnimation(circleAngleAnimation);

                        nebulaAnimator = nebulaLayout.createAnimator(400);
                        nebulaAnimator.start();
                    }
                }, 1000);
            }
        });
    }

    public void setHybridAd(AdViewHolder hybridAd) {
        Logger.logDebug("sendAd");
        this.hybridAd = hybridAd;
    }

    public void cleanUp() {
        Logger.logDebug("cleanUp");
        hybridAd = null;
    }

    public void setListener(ExitListener exitListener) {
        listener = exitListener;
    }

    public void clearListener() {
        listener = null;
    }

    private void notifyListener(boolean needLog) {
        if (listener != null) {
            listener.onExit(needLog);
        }
    }

    private void saveShowRecord() {
        int showCount = PrefsHelper.getInt("daily_exit_ad_popup_already_show_time", 0);
        PrefsHelper.putLong("last__ad_success_time", System.currentTimeMillis());
        PrefsHelper.putInt("daily_exit_ad_popup_already_show_time", showCount + 1);
        PrefsHelper.putString("last_exit_ad_popup_date", DeviceUtil.getCurrentDate());
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            notifyListener(false);
        }
    };
}
