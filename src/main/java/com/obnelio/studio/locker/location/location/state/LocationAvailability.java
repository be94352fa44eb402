package com.obnelio.studio.locker.location.location.state;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * A class that provide method to look for the availability of the Location Services.
 */
public class LocationAvailability {

    private static LocationAvailability instance;

    private Context context;
    private LocationManager locationManager;

    private LocationAvailability(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationAvailability getInstance(Context context) {
        if (instance == null) {
            instance = new LocationAvailability(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Method to verify if the location are enabled on the devices.
     *
     * @return true if the location are on and false if otherwise.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;

            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                locationMode = Settings.Secure.LOCATION_MODE_OFF;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
