/*
 * Dialog asking the user to turn on notification access, built once in the constructor from a
 * fixed layout installed through super.setContentView. All three setContentView overrides do
 * nothing, so callers cannot replace that layout. Callers attach click handlers to the show button
 * and the image afterwards.
 */
package com.obnelio.studio.locker.modules.notification.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.locker.fancy.R;

public class NotificationPermissionDialog extends Dialog {

	private Button showButton;
	private TextView messageText;
	private ImageView dialogImage;
	private Context context;

	public NotificationPermissionDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context=context;
		initViews();
	}

	private void initViews() {
		// 加载自定义布局
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_notification_dialog, null);
		messageText = (TextView) contentView.findViewById(R.id.tv1);
		showButton = (Button) contentView.findViewById(R.id.btn_show);
		dialogImage = (ImageView) contentView.findViewById(R.id.iv_Dialog);
		// Uses the context passed to the constructor for the message text; the other two views
		// keep whatever the layout defines.
		messageText.setText(context.getResources().getString(R.string.please_turn_on_the_notifica));
		
		// 将布局设置为对话框的内容视图
		super.setContentView(contentView);
	}

	// 忽略外部设置的内容视图，保留自定义布局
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
	 * Safe to call right after construction because initViews has already looked up the button.
	 */
	public void setShowButtonListener(View.OnClickListener listener) {
		showButton.setOnClickListener(listener);
	}
	public void setImageClickListener(View.OnClickListener listener) {
		dialogImage.setOnClickListener(listener);
	}
	

}
