/*
 * Sound and vibration toggles drawn over a blurred background. Both switches are backed by the
 * LockSettings singleton: onResume paints each icon from its current value, and a tap flips the
 * value and swaps the icon to match. Closing is driven by the ripple view, whose completion
 * callback finishes the activity.
 */
package com.obnelio.studio.locker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.view.CustomImageView;

public class WndUnlockSetting extends FancyBaseSlideActivity implements View.OnClickListener {
	
	private CustomImageView background;
	private TextView backButton;
	private ImageView soundToggle;
    private ImageView vibrationToggle;
    private RippleView ripple;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock_setting);
		
		DeviceUtils.clearView(findViewById(R.id.rlRoot));
		
		backButton = findViewById(R.id.tvBack);
		soundToggle = findViewById(R.id.ivUseSound);
		vibrationToggle = findViewById(R.id.ivUseVibration);
		ripple = findViewById(R.id.ripp);
		background = findViewById(R.id.ivBg);
		
		// Reuses the blurred bitmap held by LockSettings rather than computing one here.
		background.setImageBitmap(LockSettings.getInstance().getBlurBitmap());
		
		soundToggle.setOnClickListener(this);
		vibrationToggle.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// Finishing waits for the ripple to complete, so its animation plays out before the screen
		// closes.
		ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repainted on each resume, not just on create, so the icons follow values changed while
		// this screen was paused.
		if (LockSettings.getInstance().isSound()) {
			soundToggle.setImageResource(R.drawable.on_btn);
		} else {
			soundToggle.setImageResource(R.drawable.off_btn);
		}
		if (LockSettings.getInstance().isVibration()) {
			vibrationToggle.setImageResource(R.drawable.on_btn);
		} else {
			vibrationToggle.setImageResource(R.drawable.off_btn);
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch reads the current value and writes its opposite, updating the icon first.
		// The two checks are separate ifs, and a view id matching neither does nothing.
		if (v.getId() == R.id.ivUseSound) {
			if (LockSettings.getInstance().isSound()) {
				soundToggle.setImageResource(R.drawable.off_btn);
				LockSettings.getInstance().setSound(false);
			} else {
				soundToggle.setImageResource(R.drawable.on_btn);
				LockSettings.getInstance().setSound(true);
			}
		}
		if (v.getId() == R.id.ivUseVibration) {
			if (LockSettings.getInstance().isVibration()) {
				vibrationToggle.setImageResource(R.drawable.off_btn);
				LockSettings.getInstance().setVibration(false);
			} else {
				vibrationToggle.setImageResource(R.drawable.on_btn);
				LockSettings.getInstance().setVibration(true);
			}
		}		
	}
}
