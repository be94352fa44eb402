/*
 * Keeps one shared controller that points a seek bar and an icon at screen brightness, system
 * volume or ring volume; showSetting picks the icon and sets the bar's progress from DeviceUtils
 * readings.
 */
package com.obnelio.studio.locker.modules.theme.clock;

import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.DeviceUtils;

/**
 * 设置声音、亮度等的SeekBar控制器
 * 
 */
public class SoundSliderController {

	/**
	 * Created when the class loads, so getInstance normally returns this object without entering
	 * the lock.
	 */
	static private SoundSliderController instance = new SoundSliderController();
	static private Object instanceLock = new Object();
	static private Handler uiHandler = new Handler();
	private SeekBar seekBar;
	private Handler handler = new Handler();
	private ImageView iconView;

	public static SoundSliderController getInstance() {
		if (instance == null) {

			synchronized (instanceLock) {
				if (instance == null) {
					instance = new SoundSliderController();
				}
			}

		}

		return instance;
	}

	private SoundSliderController() {

	}

	/**
	 * Does nothing unless both views are set.
	 */
	public void showSetting(long type) {
		// 更新图标和进度
		if (iconView != null && seekBar != null) {
			// Type is cast to int; any value other than 0, 1 or 2 reaches default and changes
			// nothing.
			switch ((int) type) {
			case 0: // 亮度
				iconView.setImageResource(R.drawable.lightness_ico);
				seekBar.setProgress(DeviceUtils.getScreenBrightnessPercent());
				break;
			case 1: // 声音
				iconView.setImageResource(R.drawable.sound_ico);
				// The reading is scaled against 7: a reading of 3 gives 3 / 7 * 100 ≈ 42.86,
				// truncated to 42.
				int percent = (int) (DeviceUtils.getSystemVolumePercent() / 7f * 100f);
				seekBar.setProgress(percent);
				break;
			case 2: // 铃声
				iconView.setImageResource(R.drawable.bell_ico);
				int r_percent = (int) (DeviceUtils.getRingVolumePercent() / 7f * 100f);
				seekBar.setProgress(r_percent);
				break;
			default:
				break;
			}
		}
	}
}
