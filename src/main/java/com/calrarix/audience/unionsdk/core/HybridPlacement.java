/*
 * Enumerates the fixed set of ad placements, each returning from getName() a string identical to
 * its constant name, so any placement can be passed wherever the AdPlacement interface is
 * expected.
 */
package com.calrarix.audience.unionsdk.core;

import com.calrarix.audience.unionsdk.callback.AdPlacement;

public enum HybridPlacement implements AdPlacement {
    clean_ad("clean_ad"),
    floating_ad("floating_ad"),
    inapp_ad("inapp_ad"),
    icon_ad("icon_ad"),
    battery_ad("battery_ad"),
    exit_ad("exit_ad"),
    intersitial_ad("intersitial_ad"),
    applock_ad("applock_ad"),
    cleanicon_ad("cleanicon_ad"),
    lockscreen_ad("lockscreen_ad"),
    tools_ad("tools_ad"),
    weather_ad("weather_ad"),
    inappgift_ad("inappgift_ad"),
    fast_clean_ad("fast_clean_ad"),
    deep_clean_ad("deep_clean_ad");

    /**
     * Set once by the constructor and read only by getName().
     */
    private String placementName;
    private HybridPlacement(String name) {
        placementName = name;
    }

    @Override public String getName() {
        return placementName;
    }
}
