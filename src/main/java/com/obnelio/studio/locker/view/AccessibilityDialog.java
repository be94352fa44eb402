/*
 * Shows a dialog that sends the user to the system accessibility settings. The layout is inflated
 * in show() rather than the constructor, then views are found and click handlers wired. Only after
 * that does showIfActive() call super.show(), which is what runs onCreate and installs rootView as
 * content. The enable button opens the settings screen, shows the permission tip overlay, starts
 * the accessibility watcher, closes the dialog and then notifies the listener.
 */
package com.obnelio.studio.locker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.logic.PermissionTipOverlay;
import com.obnelio.studio.locker.logic.AccessibilityWatcher;

/**
 * 设置辅助功能的对话框
 */
public class AccessibilityDialog extends Dialog {
    private Activity activity;
    private View rootView;

    private ImageView closeButton;
    private TextView enableButton;
    private OnEnableListener listener;

    /**
     * Uses the ThemeDialog style; the listener may be null, in which case enabling just skips the
     * callback.
     */
    public AccessibilityDialog(Activity activity, OnEnableListener listener) {
        this(activity, R.style.ThemeDialog);
        this.listener = listener;
    }

    public AccessibilityDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is non-null here only because show() inflates it before super.show() triggers
        // onCreate.
        setContentView(rootView);
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing or absent activity would fail, so nothing is inflated
        // in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        rootView = View.inflate(getContext(), R.layout.accessibility_dialog, null);

        bindViews();
        bindListeners();

        showIfActive();
    }

    private void bindViews() {
        closeButton = (ImageView) rootView.findViewById(R.id.ivClose);
        enableButton = (TextView) rootView.findViewById(R.id.tvEnable);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent accessibleIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                activity.startActivity(accessibleIntent);
                // The overlay and watcher start after the settings screen is launched, so they are
                // active while the user is on it.
                PermissionTipOverlay.getInstance().show();
                AccessibilityWatcher.getInstance().startWatching();
                dismiss();

                // Runs after dismiss(), so the dialog is already closed when onEnable is called.
                if (listener != null) {
                    listener.onEnable();
                }
            }
        });

    }

    private void showIfActive() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnEnableListener {
        void onEnable();
    }

}
