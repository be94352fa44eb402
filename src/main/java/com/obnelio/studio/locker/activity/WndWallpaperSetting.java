/*
 * Slide activity that only inflates the wallpaper settings layout and passes its root to
 * DeviceUtils.clearView. It wires no listeners, and onResume adds nothing beyond the superclass.
 */
package com.obnelio.studio.locker.activity;

import android.os.Bundle;

import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.DeviceUtils;

public class WndWallpaperSetting extends FancyBaseSlideActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_setting_wallpaper);
	
		DeviceUtils.clearView(findViewById(R.id.rlRoot));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
