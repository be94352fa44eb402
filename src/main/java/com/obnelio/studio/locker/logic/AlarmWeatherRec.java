package com.obnelio.studio.locker.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnelio.studio.locker.device.LocationHelper;
import com.obnelio.studio.locker.device.Logger;

public class AlarmWeatherRec extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action triggers a weather refresh; any other intent delivered here is ignored.
        if ("com.obnelio.studio.locker.alarm_weatherdata".equals(intent.getAction())) {
            Logger.log("http", "AlarmWeatherRec");
            LocationHelper.updateWeather();
        }
    }

}
