package com.obnelio.studio.locker.bean;

/**
 * A city and its time zone, as the clock theme shows them.
 */
public class TimeZoneBean {
    public String cityName;
    public String timeZone;
}
