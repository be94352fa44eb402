package com.calrarix.audience.unionsdk.impression.clean;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calrarix.audience.unionsdk.AdConfigManager;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.core.HybridPlacement;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

public class CleanViewManager implements CleanCallback {

    private static CleanViewManager popupView;

    private WindowManager windowManager;

    private CleanPopupView popupViewHolder;

    public int screenWidth = 0;

    public int screenHeight = 0;

    private WindowManager.LayoutParams layoutParams;

    private CleanViewManager(Context context) {
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static CleanViewManager getInstance(Context context) {

        if (popupView == null) {
            synchronized (CleanViewManager.class) {
                if (popupView == null) {
                    popupView = new CleanViewManager(context);
                }
            }
        }
        return popupView;
    }

    public void show(final Context context, final int currentPercent, final int memoryNumber, final boolean show) {
        if (popupViewHolder == null) {
            ensureView(context, currentPercent, memoryNumber);
        }

        popupViewHolder.setListener(this);


        if (show) {
            if (popupViewHolder.getParent() == null) {
                windowManager.addView(popupViewHolder, layoutParams);
            }

            popupViewHolder.setVisibility(View.VISIBLE);
            this.popupViewHolder.showPopup();
        }

        Logger.logDebug("load clean view");

        AdConfigManager.loadAd(HybridPlacement.clean_ad, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdViewHolder holder) {
                if (popupViewHolder != null) {
                    popupViewHolder.bindAd(holder);
                    if (!show) {

                        if (popupViewHolder.getParent() == null) {
                            windowManager.addView(popupViewHolder, layoutParams);
                        }

                        popupViewHolder.setVisibility(View.VISIBLE);
                        popupViewHolder.showPopup();

                    }
                }
            }

            @Override
            public void onAdFailed(int i) {
                if (!show) {
                    removeView();
                }
            }
        });
    }

    public boolean isShowing() {
        return isVisible() || isRecentlyClicked();
    }

    public boolean isRecentlyClicked() {
        return System.currentTimeMillis() - PrefsHelper.getLong("last_clean_click_time", -1L) < 60 * 1000;
    }

    public boolean isVisible() {
        boolean visible = (popupViewHolder != null && popupViewHolder.getVisibility() == View.VISIBLE);
        return visible;
    }

    private void ensureView(Context context, int currentPercent, int Memory) {
        if (popupViewHolder == null) {
            popupViewHolder = new CleanPopupView(context, currentPercent, Memory);
            layoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            layoutParams.x = 0;
            layoutParams.y = 0;
        }

    }


    public void removeView() {
        try {
            if (popupViewHolder != null) {
                popupViewHolder.release();
                popupViewHolder.cancelHide();
                popupViewHolder.clearListener();
                if (popupViewHolder.getParent() != null) {
                    windowManager.removeView(popupViewHolder);
                }
                popupViewHolder = null;
                layoutParams = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(boolean fromAD) {
        removeView();
        if (fromAD) {
            PrefsHelper.putLong("last_clean_click_time", System.currentTimeMillis());
        } else {
            PrefsHelper.putLong("last_clean_click_time", -1L);
        }
    }
}
