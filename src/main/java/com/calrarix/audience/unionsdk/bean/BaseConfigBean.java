/*
 * Declares the fields that every ad configuration response shares, plus one abstract accessor per
 * placement, so code can read placements without knowing which concrete subclass Gson built.
 */
package com.calrarix.audience.unionsdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Config基类，title都是以_adconfig结尾
 */
public abstract class BaseConfigBean {

    /**
     * 返回码
     */
    public int ret;

    /**
     * Like ret, this public field is filled by Gson and stays 0 when the key is missing.
     */
    public long version;

    /**
     * Kept in the order of the priority_list array in the response, and null if that key is
     * absent.
     */
    @SerializedName("priority_list")
    public String[] priorityList;

    /**
     * Read from is_pre_on as an int flag rather than a boolean, so the JSON value must be numeric.
     */
    @SerializedName("is_pre_on")
    public int isPreloadOn;


    public abstract BasePlacementConfig getCleanConfig();

    public abstract BasePlacementConfig getBatteryConfig();

    public abstract BasePlacementConfig getIconConfig();

    public abstract BasePlacementConfig getFloatingAdConfig();

    public abstract BasePlacementConfig getExitCleanAdConfig();

    public abstract BasePlacementConfig getIntersitialAdConfig();

    public abstract BasePlacementConfig getCleanIconAdConfig();

    public abstract BasePlacementConfig getAppLockAdConfig();

    public abstract BasePlacementConfig getLockscreenAdConfig();

    public abstract BasePlacementConfig getWeatherAdConfig();

    public abstract BasePlacementConfig getToolsAdConfig();

    public abstract BasePlacementConfig getInappGiftConfig();

    public abstract BasePlacementConfig getFastCleanConfig();

    public abstract BasePlacementConfig getDeepCleanConfig();
}
