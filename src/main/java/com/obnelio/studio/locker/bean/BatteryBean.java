package com.obnelio.studio.locker.bean;

/**
 * The battery level last broadcast, in percent.
 */
public class BatteryBean {
    public static int batteryPercent;
}
