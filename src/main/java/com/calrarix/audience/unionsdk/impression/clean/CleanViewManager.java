/*
 * Process-wide singleton that owns the clean popup window. It creates CleanPopupView on demand,
 * adds it to the WindowManager as a full-screen overlay, loads the clean ad, and removes the
 * window when the popup reports a dismissal. show either displays the popup at once and binds the
 * ad when it arrives, or waits for the ad and drops the popup if loading fails. The last ad-click
 * time is kept in PrefsHelper, so isShowing treats the popup as active for one minute after a
 * click.
 */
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

    private static CleanViewManager instance;

    private WindowManager windowManager;

    private CleanPopupView popupView;

    public int screenWidth = 0;

    public int screenHeight = 0;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Screen size is read only here, from the first context given to getInstance, so every window
     * uses this size.
     */
    private CleanViewManager(Context context) {
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static CleanViewManager getInstance(Context context) {

        if (instance == null) {
            synchronized (CleanViewManager.class) {
                if (instance == null) {
                    instance = new CleanViewManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * currentPercent and availableMemory take effect only when no popup exists yet; an existing
     * view keeps its first values. With show true, the popup appears before the ad loads. With
     * show false, it appears only after the ad is bound, and an ad failure removes the
     * still-hidden view.
     */
    public void show(final Context context, final int currentPercent, final int availableMemory, final boolean show) {
        if (popupView == null) {
            ensureView(context, currentPercent, availableMemory);
        }

        popupView.setListener(this);


        if (show) {
            // Adding a view that already has a parent throws, so the window is added only once.
            if (popupView.getParent() == null) {
                windowManager.addView(popupView, layoutParams);
            }

            popupView.setVisibility(View.VISIBLE);
            this.popupView.showPopup();
        }

        Logger.logDebug("load clean view");

        AdConfigManager.loadAd(HybridPlacement.clean_ad, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdViewHolder holder) {
                // popupView may have been removed and nulled while the ad loaded; the ad is then
                // dropped.
                if (popupView != null) {
                    popupView.bindAd(holder);
                    if (!show) {

                        if (popupView.getParent() == null) {
                            windowManager.addView(popupView, layoutParams);
                        }

                        popupView.setVisibility(View.VISIBLE);
                        popupView.showPopup();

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

    /**
     * The default -1, which a non-ad dismissal also stores, makes the difference far larger than
     * 60000 ms, so this returns false.
     */
    public boolean isRecentlyClicked() {
        return System.currentTimeMillis() - PrefsHelper.getLong("last_clean_click_time", -1L) < 60 * 1000;
    }

    public boolean isVisible() {
        return popupView != null && popupView.getVisibility() == View.VISIBLE;
    }

    /**
     * Window type depends on API level: TYPE_APPLICATION_OVERLAY from 26, TYPE_TOAST from 19,
     * TYPE_SYSTEM_ALERT below that. FLAG_NOT_FOCUSABLE leaves key input with other windows.
     * FLAG_NOT_TOUCH_MODAL sends touches outside this window to the windows behind it.
     */
    private void ensureView(Context context, int currentPercent, int availableMemory) {
        if (popupView == null) {
            popupView = new CleanPopupView(context, currentPercent, availableMemory);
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


    /**
     * release first stops the task and the observer. Then the pending hide and the listener are
     * cleared so nothing calls back into this manager, and then the window is detached. Nulling
     * popupView and layoutParams makes the next show build a fresh view with new values.
     * Exceptions are only logged.
     */
    public void removeView() {
        try {
            if (popupView != null) {
                popupView.release();
                popupView.cancelHide();
                popupView.clearListener();
                if (popupView.getParent() != null) {
                    windowManager.removeView(popupView);
                }
                popupView = null;
                layoutParams = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the click time only for dismissals caused by an ad; any other dismissal stores -1, so
     * isRecentlyClicked turns false at once.
     */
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
