package com.obnelio.studio.locker.bean;

/**
 * A city of the weather service.
 */
public class City {
    private final String cityId;
    private final String name;

    public City(String cityId, String name) {
        this.cityId = cityId;
        this.name = name;
    }

    public String getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }
}
