/*
 * Weather settings screen that picks the temperature unit and shows the location. The unit is the
 * boolean preference weatherTemp, where true means Celsius and is the default. It is read on
 * create to mark one of two radio images and rewritten on every unit tap. The location comes from
 * the tudeLatlon preference. When that is empty, the screen shows N/A and hands fetchLocationTask
 * to TaskRunner, which posts its result back through messageHandler so the handler updates the
 * text view.
 */
package com.obnelio.studio.locker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.device.TaskRunner;

public class WndWeatherSetting extends FancyBaseSlideActivity implements View.OnClickListener {
	
	private ImageView celsiusButton;
	private ImageView fahrenheitButton;
	private RelativeLayout backLayout;
	private RelativeLayout cityLayout;
	private TextView determineText;
	
	/**
	 * The handler is built during field initialization, so the no-argument Handler binds to the
	 * looper of the thread creating the activity. handleMessage runs on that thread, which lets it
	 * set the view text.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// an empty lookup result arrives without an obj and keeps the current text
			if (message.what == 0 && message.obj != null) {
				String location = (String) message.obj;
				determineText.setText(location);
			}
			super.handleMessage(message);
		}
	};
	
	private Runnable fetchLocationTask = new Runnable() {
		
		@Override
		public void run() {
			String adminArea = DeviceUtils.getLocationAdminArea();
			Message msg = messageHandler.obtainMessage();
			// Only a non-empty result is attached; the message is sent either way.
			if (!TextUtils.isEmpty(adminArea)) {
				msg.what = 0;
				msg.obj = adminArea;
			}
			messageHandler.sendMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		
		backLayout = findViewById(R.id.rlBack);
		cityLayout = findViewById(R.id.rl_city);
		celsiusButton = findViewById(R.id.iv_weatherc);
		fahrenheitButton = findViewById(R.id.iv_weatherf);
		determineText = findViewById(R.id.tv_determine);
		
		// This runs after every view lookup because it writes to both radio images and
		// determineText, and it may start the fetch whose reply targets determineText.
		initTemperatureAndLocation();
		bindClicks();
	}
	
	private void bindClicks() {
		celsiusButton.setOnClickListener(this);
		fahrenheitButton.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTemperatureAndLocation() {
		// A missing preference counts as true, so a fresh install shows Celsius selected.
		if (Prefs.getBoolean(this, "weatherTemp", true)) {
			celsiusButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_active));
			fahrenheitButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_default));
		} else {
			celsiusButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_default));
			fahrenheitButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_active));
		}
		
		String location = Prefs.getString(AppContext.getContext(), "tudeLatlon", "");
		if(TextUtils.isEmpty(location)) {
			determineText.setText("N/A");
			TaskRunner.execute(fetchLocationTask);
		} else {
			determineText.setText(location);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.iv_weatherc:
			setTemperatureUnit(true);
			break;
		case R.id.iv_weatherf:
			setTemperatureUnit(false);
			break;
		default:
			break;
		}
	}
	
	private void setTemperatureUnit(boolean celsius) {
		if (celsius) {
			celsiusButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_active));
			fahrenheitButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_default));
		} else {
			celsiusButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_default));
			fahrenheitButton.setImageDrawable(getResources().getDrawable(R.drawable.radio_active));
		}
		// The value is saved after the images change. initTemperatureAndLocation reads the same
		// key with the same rule that true means Celsius.
		Prefs.putBoolean(this, "weatherTemp", celsius);
	}
}
