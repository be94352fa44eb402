/*
 * Keeps one shared wrapper around an inflated WindowMainView: createView inflates and stores it
 * filling its parent, and most public methods forward one call to the stored view, skipping it
 * while none exists. refresh chains several of these forwards in a fixed order.
 */
package com.obnelio.studio.locker.modules.theme.window;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.view.WindowMainView;

public class MainPage {
    private static MainPage instance = new MainPage();
    private static Object lock = new Object();

    private MainPage() {
    }

    /**
     * Returns the instance created when the class loads; the locked branch creates one only if the
     * field is null.
     */
    public static MainPage getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MainPage();
                }
            }
        }
        return instance;
    }

    private WindowMainView mainView;

    public View createView() {
        // Each call inflates a fresh view and replaces the stored one, so earlier views no longer
        // receive forwarded calls.
        mainView = (WindowMainView) View.inflate(AppContext.getContext(), R.layout.window_main_new, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(params);
        return mainView;
    }

    public void pause() {
        if (mainView != null) {
            mainView.refreshChargingAd();
        }
    }

    public void start() {
        if (mainView != null) {
            mainView.refreshTime();
        }
    }

    public void stop() {
        if (mainView != null) {
            mainView.refreshWifi();
        }
    }

    public void setPosition(int position, int totalPage) {
        if (mainView != null) {
            mainView.updateElectric(position, totalPage);
        }
    }

    public void refreshWeather() {
        if (mainView != null) {
            mainView.onChargingStart();
        }
    }

    public void onPageSelected() {
        if (mainView != null) {
            mainView.onChargingStop();
        }
    }

    public void onResumeView() {
        if (mainView != null) {
            mainView.checkNotificationTip();
        }
    }

    public void onShow() {
        if (mainView != null) {
            mainView.resetPumpkin();
        }
    }

    /**
     * Runs six forwards in sequence, reaching refreshChargingAd, resetTopPosition, refreshTime,
     * refreshWifi, checkNotificationTip and checkFirstLaunch; each one skips itself when no view
     * exists, so before createView this does nothing.
     */
    public void refresh() {
        this.pause();
        this.onStart();
        this.start();
        this.stop();
        this.onResumeView();
        this.onDestroyView();
    }

    public void onStart() {
        if (mainView != null) {
            mainView.resetTopPosition();
        }
    }

    public void onDestroyView() {
        if (mainView != null) {
            mainView.checkFirstLaunch();
        }
    }
}
