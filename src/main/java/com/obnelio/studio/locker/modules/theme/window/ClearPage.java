/*
 * Keeps one shared wrapper around an inflated WindowClearView: createView inflates and stores it
 * filling its parent, and the setters forward values to it, doing nothing before createView has
 * run.
 */
package com.obnelio.studio.locker.modules.theme.window;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.view.WindowClearView;

public class ClearPage {
    private static ClearPage instance = new ClearPage();
    private static Object lock = new Object();

    private ClearPage() {
    }

    public static ClearPage getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ClearPage();
                }
            }
        }
        return instance;
    }

    private WindowClearView view;

    public View createView() {
        // Each call inflates a fresh view and replaces the stored one, so later calls reach only
        // the newest.
        view = (WindowClearView) View.inflate(AppContext.getContext(), R.layout.window_clear_new, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    public void setBlackEnabled(boolean black) {
        if (view != null) {
            view.setBlack(black);
        }
    }

    public void setClearType(long type) {
        if (view != null) {
            view.setClearSeekBarType(type);
        }
    }

    /**
     * Requires createView to have run first, because view is used here without a null check.
     */
    public void reset() {
        view.showBrush();
    }
}
