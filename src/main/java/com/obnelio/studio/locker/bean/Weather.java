package com.obnelio.studio.locker.bean;

/**
 * The weather of one day, temperatures in Celsius; the status type picks its icon.
 */
public class Weather {
    private int currentTemp;
    private int lTemp;
    private int hTemp;
    private int statusType;
    private String week;
    private String date;

    public int getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(int currentTemp) {
        this.currentTemp = currentTemp;
    }

    public int getlTemp() {
        return lTemp;
    }

    public void setlTemp(int lTemp) {
        this.lTemp = lTemp;
    }

    public int gethTemp() {
        return hTemp;
    }

    public void sethTemp(int hTemp) {
        this.hTemp = hTemp;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
