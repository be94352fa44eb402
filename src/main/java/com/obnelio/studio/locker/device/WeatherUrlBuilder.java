package com.obnelio.studio.locker.device;

import android.net.Uri;

/**
 * The weather service's addresses; the system property weather.url points them at another server.
 */
public class WeatherUrlBuilder {

    private static String base() {
        return System.getProperty("weather.url", "https://api.weather.example");
    }

    /** The city nearest to "latitude,longitude". */
    public static String cityUrl(String latLon) {
        return base() + "/city?latlon=" + Uri.encode(latLon);
    }

    /** A city's current weather and forecast. */
    public static String weatherUrl(String cityId) {
        return base() + "/weather?city=" + Uri.encode(cityId);
    }
}
