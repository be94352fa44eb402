/*
 * Builds a custom-styled dialog from the notification dialog layout, takes its title from a string
 * resource, and lets callers attach click handlers to its button and image. The content is set
 * once in the constructor through the superclass. The three setContentView overrides are empty, so
 * any later call to them leaves that content unchanged.
 */
package com.obnelio.studio.locker.modules.applock.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.Logger;

public class AppLockDialog extends Dialog {
    private ImageView dialogImage;
    private TextView titleText;
    private Button showButton;
    private Context context;

    public AppLockDialog(Context context) {
        super(context, R.style.CustomDialog);
        Logger.log("applockshow","ShowAppLockDialog");
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView= LayoutInflater.from(getContext()).inflate(R.layout.layout_notification_dialog, null);
        Logger.log("applockshow","setCustomDialog");
        titleText = (TextView) contentView.findViewById(R.id.tv1);
        showButton = (Button) contentView.findViewById(R.id.btn_show);
        dialogImage = (ImageView) contentView.findViewById(R.id.iv_Dialog);
        titleText.setText(context.getResources().getString(R.string.applcokdialog));

        // Calls the superclass method directly because this class's own setContentView overrides
        // do nothing.
        super.setContentView(contentView);
    }

    @Override
    public void setContentView(int layoutResID) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void setContentView(View view) {

    }

    /**
     * The button exists from construction, so a listener can be set any time after the constructor
     * returns.
     */
    public void setShowButtonListener(View.OnClickListener listener){
        showButton.setOnClickListener(listener);
    }

    public void setImageClickListener(View.OnClickListener listener){
        dialogImage.setOnClickListener(listener);
    }
}
