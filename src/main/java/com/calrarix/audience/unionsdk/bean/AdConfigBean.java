/*
 * Holds one parsed ad configuration response, mapping each JSON key that ends in _adconfig to a
 * BasePlacementConfig for one screen or feature. Gson fills the private fields through their
 * @SerializedName keys, and the getters implement the abstract accessors of BaseConfigBean, so
 * callers can read any placement through the base type. The shared fields ret, version,
 * priorityList and isPreloadOn come from the parent class.
 */
package com.calrarix.audience.unionsdk.bean;

import com.google.gson.annotations.SerializedName;

public class AdConfigBean extends BaseConfigBean {

    /**
     * Each placement field is bound to its exact JSON key, so renaming the Java field is harmless,
     * but editing the annotation string stops that placement from being parsed unless the server
     * key changes with it.
     */
    @SerializedName("clean_adconfig")
    private BasePlacementConfig cleanConfig;

    @SerializedName("battery_adconfig")
    private BasePlacementConfig batteryConfig;

    @SerializedName("floating_adconfig")
    private BasePlacementConfig floatingAdConfig;

    @SerializedName("icon_adconfig")
    private BasePlacementConfig iconConfig;

    @SerializedName("exit_clean_adconfig")
    private BasePlacementConfig exitCleanAdConfig;

    /**
     * The key and the getter both use the spelling intersitial, and a payload that spells the key
     * any other way leaves this field null.
     */
    @SerializedName("intersitial_adconfig")
    private BasePlacementConfig intersitialAdConfig;

    @SerializedName("cleanicon_adconfig")
    private BasePlacementConfig cleanIconAdConfig;

    @SerializedName("applock_adconfig")
    private BasePlacementConfig appLockAdConfig;

    @SerializedName("lockscreen_adconfig")
    private BasePlacementConfig lockscreenAdConfig;

    @SerializedName("weather_adconfig")
    private BasePlacementConfig weatherAdConfig;

    @SerializedName("tools_adconfig")
    private BasePlacementConfig toolsAdConfig;

    @SerializedName("inapp_gift_adconfig")
    private BasePlacementConfig inappGiftConfig;

    @SerializedName("fast_clean_adconfig")
    private BasePlacementConfig fastCleanConfig;

    @SerializedName("deep_clean_adconfig")
    private BasePlacementConfig deepCleanConfig;

    /**
     * Every getter returns the field as parsed, so it is null whenever the response lacks that
     * key, and callers must check for null before reading its flows or limits.
     */
    @Override
    public BasePlacementConfig getCleanConfig() {
        return cleanConfig;
    }

    @Override
    public BasePlacementConfig getBatteryConfig() {
        return batteryConfig;
    }

    @Override
    public BasePlacementConfig getIconConfig() {
        return iconConfig;
    }

    @Override
    public BasePlacementConfig getFloatingAdConfig() {
        return floatingAdConfig;
    }

    @Override
    public BasePlacementConfig getExitCleanAdConfig() {
        return exitCleanAdConfig;
    }

    @Override
    public BasePlacementConfig getIntersitialAdConfig() {
        return intersitialAdConfig;
    }

    @Override
    public BasePlacementConfig getCleanIconAdConfig() {
        return cleanIconAdConfig;
    }

    @Override
    public BasePlacementConfig getAppLockAdConfig() {
        return appLockAdConfig;
    }

    @Override
    public BasePlacementConfig getLockscreenAdConfig() {
        return lockscreenAdConfig;
    }

    @Override
    public BasePlacementConfig getWeatherAdConfig() {
        return weatherAdConfig;
    }

    @Override
    public BasePlacementConfig getToolsAdConfig() {
        return toolsAdConfig;
    }

    @Override
    public BasePlacementConfig getInappGiftConfig() {
        return inappGiftConfig;
    }

    @Override
    public BasePlacementConfig getFastCleanConfig() {
        return fastCleanConfig;
    }

    @Override
    public BasePlacementConfig getDeepCleanConfig() {
        return deepCleanConfig;
    }
}
