package com.obnelio.studio.locker.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.location.location.config.LocationConfig;
import com.obnelio.studio.locker.location.location.state.LocationAvailability;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Follows the device's location through Android's LocationManager and turns the last one into an Address.
 */
public class LocationTracker implements LocationListener {

    private static final LocationTracker instance = new LocationTracker();
    private Location lastLocation;

    public static LocationTracker getInstance() {
        return instance;
    }

    public void init() {
        Context context = AppContext.getContext();
        if (!LocationAvailability.getInstance(context).isLocationEnabled()) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationConfig config = LocationConfig.LOW_ACCURACY;
        try {
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null) {
                    lastLocation = known;
                }
                manager.requestLocationUpdates(provider, config.getIntervalMillis(), config.getDistance(), this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Logger.error("location", e);
        }
    }

    public Address getAddress() {
        Location location = lastLocation;
        if (location == null) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(AppContext.getContext(), Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            Logger.error("location", e);
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
