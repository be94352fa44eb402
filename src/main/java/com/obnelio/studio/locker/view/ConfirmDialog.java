/*
 * A two-choice dialog whose layout is inflated by show: show builds a fresh content view, finds
 * the close and confirm controls and wires their clicks, then calls Dialog.show, which runs
 * onCreate to install that view. Close reports false and confirm reports true to the optional
 * listener, and each then dismisses. When the owning activity is null or finishing, show returns
 * without doing anything.
 */
package com.obnelio.studio.locker.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.DeviceUtils;

/**
 * 确定取消弹窗
 */
public class ConfirmDialog extends Dialog {
    private Activity activity;
    private ImageView closeButton;
    private TextView confirmButton;
    private ConfirmListener listener;
    private View contentView;

    public ConfirmDialog(Activity activity) {
        this(activity, R.style.CustomDialog);
    }

    public ConfirmDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on show having inflated contentView before super.show leads here.
        setContentView(contentView);
        DeviceUtils.clearView(contentView);
    }

    private void initViews() {
        closeButton = (ImageView) contentView.findViewById(R.id.ivClose);
        confirmButton = (TextView) contentView.findViewById(R.id.tvConfirm);
    }


    @Override
    public void show() {
        // This stops the dialog from inflating or showing for an activity that is gone or closing.
        if (activity == null || activity.isFinishing())
            return;
        // The null parent leaves the view unattached until onCreate passes it to setContentView.
        contentView = View.inflate(getContext(), R.layout.del_pic_dialog, null);
        initViews();
        bindClickListeners();
        super.show();
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so without one the button only dismisses.
                if (listener != null) {
                    listener.onChoice(false);
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChoice(true);
                }
                dismiss();
            }
        });
    }


    /**
     * This may be called before or after show, because the click handlers read the field only when
     * a click happens.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    public static interface ConfirmListener {
        /**
         * 用户选择
         *
         * @param ret true选中确定
         */
        public void onChoice(boolean ret);
    }
}
