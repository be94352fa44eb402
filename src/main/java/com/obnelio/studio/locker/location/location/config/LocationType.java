package com.obnelio.studio.locker.location.location.config;

/**
 * A enum that map the values of the location types.
 */
public enum LocationType {
    GOOGLE, ANDROID
}
