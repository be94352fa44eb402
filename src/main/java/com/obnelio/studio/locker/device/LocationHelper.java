package com.obnelio.studio.locker.device;

import android.text.TextUtils;

import com.obnelio.studio.locker.location.LocationTracker;
import com.obnelio.studio.locker.modules.theme.window.WeatherWindow;

/**
 * Finds where the device is, from its location or else from its IP address, and refreshes the weather there.
 */
public class LocationHelper {

    public static void requestLocation() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LocationTracker.getInstance().init();
                if (TextUtils.isEmpty(DeviceUtils.getLocationAdminArea())) {
                    DeviceUtils.fetchIpLocation();
                }
            }
        });
    }

    /** Fetches the weather anew; the weather page shows it. */
    public static void updateWeather() {
        WeatherWindow.getInstance().handleWeatherData("");
    }
}
