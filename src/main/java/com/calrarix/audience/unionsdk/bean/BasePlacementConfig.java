/*
 * Describes one ad placement as parsed by Gson: an ordered array of flows, each a key and type
 * pair, plus timing values, a daily limit and switches that turn the placement on and allow it on
 * wifi or cellular networks.
 */
package com.calrarix.audience.unionsdk.bean;

import com.google.gson.annotations.SerializedName;

public class BasePlacementConfig {

    public Flow[] flows;

    @SerializedName("display_time")
    public int displayTime;

    /**
     * 访问频率控制
     */
    @SerializedName("time_interval")
    public int timeInterval;

    public int delay;

    /**
     * 是否开启功能
     */
    @SerializedName("function_open")
    public boolean isFunctionOpen;

    /**
     * 能否通过wifi展示
     */
    @SerializedName("wifi_enabled")
    public boolean isWifiEnabled;

    /**
     * 能否通过蜂窝网络展示
     */
    @SerializedName("cellular_enabled")
    public boolean isCellularEnabled;

    /**
     * 每日上限
     */
    @SerializedName("daily_limit")
    public int dailyLimit;

    public static class Flow {

        public String key;

        public String type;
    }
}
