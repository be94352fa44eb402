package com.obnelio.studio.locker.bean;

import android.graphics.drawable.Drawable;

import com.calrarix.audience.unionsdk.callback.AdItem;

/**
 * An app as the clean and search lists show it: name, icon, memory and battery use.
 */
public class AppEntity {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    private int ram;
    private String battery;
    private boolean isAd;
    private String adUrl;
    private AdItem ad;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public int getRam() {
        return ram;
    }

    public void setRam(int ram) {
        this.ram = ram;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public boolean isAd() {
        return isAd;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public AdItem getAd() {
        return ad;
    }
}
