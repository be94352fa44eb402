/*
 * Inflates the Halloween number-pad layout, keeps references to its digit, cancel and delete keys,
 * and routes their taps through one shared listener into the HalloweenPwdView that holds the
 * entered digits. The setters only forward to that password view, so callers get an instance from
 * create(), call inflateView() first and configure it afterwards; before inflation the view fields
 * are null, and every setter or the shake animation would throw a NullPointerException.
 * playShakeAnimation gives feedback by resetting the dots and jiggling the line image sideways.
 */
package com.obnelio.studio.locker.modules.theme.halloweentheme;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;

public class HalloweenKeypad {

	private ImageView deleteKey, lineView;
	private HalloweenPwdView pwdView;
	private TextView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, cancelKey;
	private View rootView;
	private RelativeLayout numberLayout;


	/**
	 * Private so that instances come only from create().
	 */
	private HalloweenKeypad() {
	}

	public static HalloweenKeypad create() {
		return new HalloweenKeypad();
	}

	/**
	 * Each call inflates a fresh layout and rebinds every field and listener to it, so this object
	 * drives only the most recently returned view.
	 */
	public View inflateView() {
		rootView = View.inflate(AppContext.getContext(), R.layout.halloweennumberview, null);
		DeviceUtils.clearView(rootView);

		pwdView = (HalloweenPwdView) rootView.findViewById(R.id.numberPwd);

		lineView = (ImageView) rootView.findViewById(R.id.ivNumberLine);

		numberLayout = (RelativeLayout) rootView.findViewById(R.id.rlNumber);

		key0 = (TextView) rootView.findViewById(R.id.tv0);
		key1 = (TextView) rootView.findViewById(R.id.tv1);
		key2 = (TextView) rootView.findViewById(R.id.tv2);
		key3 = (TextView) rootView.findViewById(R.id.tv3);
		key4 = (TextView) rootView.findViewById(R.id.tv4);
		key5 = (TextView) rootView.findViewById(R.id.tv5);
		key6 = (TextView) rootView.findViewById(R.id.tv6);
		key7 = (TextView) rootView.findViewById(R.id.tv7);
		key8 = (TextView) rootView.findViewById(R.id.tv8);
		key9 = (TextView) rootView.findViewById(R.id.tv9);
		cancelKey = (TextView) rootView.findViewById(R.id.tvCancel);
		deleteKey = (ImageView) rootView.findViewById(R.id.tvDel);

		// A single listener instance serves all twelve keys and tells them apart by view id.
		KeyClickListener clickListener = new KeyClickListener();
		key0.setOnClickListener(clickListener);
		key1.setOnClickListener(clickListener);
		key2.setOnClickListener(clickListener);
		key3.setOnClickListener(clickListener);
		key4.setOnClickListener(clickListener);
		key5.setOnClickListener(clickListener);
		key6.setOnClickListener(clickListener);
		key7.setOnClickListener(clickListener);
		key8.setOnClickListener(clickListener);
		key9.setOnClickListener(clickListener);
		cancelKey.setOnClickListener(clickListener);
		deleteKey.setOnClickListener(clickListener);

		return rootView;
	}

	public void setPwdEnabled(boolean pwd) {
		pwdView.pwdEnabled = pwd;
	}

	public void setPassword(String password) {
		pwdView.password = password;
	}

	public void setListener(HalloweenPwdView.PwdListener listener) {
		pwdView.setListener(listener);
	}

	public void setBack(boolean back) {
		pwdView.setIsBack(back);
	}


	/**晃动效果
	 *
	 */
	public void playShakeAnimation(){

		pwdView.resetDots();

		// getLeft is the layout position in the parent, and setX sets a translation relative to
		// it, so ending the animation at storeX leaves the line with no offset.
		final int storeX = lineView.getLeft();

		// The keyframes swing 20 pixels each way twice and then settle back: with a left of 100
		// the line moves to 80, 120, 80, 120 and 100 over 300 ms.
		ValueAnimator animator = ValueAnimator.ofFloat(storeX - 20, storeX + 20, storeX - 20, storeX + 20, storeX);
		animator.setDuration(300);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float currentValue = (Float) animation.getAnimatedValue();
				lineView.setX(currentValue);
			}
		});

		animator.start();

	}



	private class KeyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Digit keys pass their face value, cancel resets the whole entry, and delete removes
			// one digit; any other id is ignored.
			switch (view.getId()) {
				case R.id.tv0:
					pwdView.inputDigit(0);
					break;
				case R.id.tv1:
					pwdView.inputDigit(1);
					break;
				case R.id.tv2:
					pwdView.inputDigit(2);
					break;
				case R.id.tv3:
					pwdView.inputDigit(3);
					break;
				case R.id.tv4:
					pwdView.inputDigit(4);
					break;
				case R.id.tv5:
					pwdView.inputDigit(5);
					break;
				case R.id.tv6:
					pwdView.inputDigit(6);
					break;
				case R.id.tv7:
					pwdView.inputDigit(7);
					break;
				case R.id.tv8:
					pwdView.inputDigit(8);
					break;
				case R.id.tv9:
					pwdView.inputDigit(9);
					break;
				case R.id.tvCancel:
					pwdView.reset();
					break;
				case R.id.tvDel:
					pwdView.deleteDigit();
					break;
			}
		}
	}
}
