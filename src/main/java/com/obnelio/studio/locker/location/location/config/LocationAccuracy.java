package com.obnelio.studio.locker.location.location.config;

/**
 * A enum that map the values of the accuracy types.
 */
public enum LocationAccuracy {
    LOWEST, LOW, MEDIUM, HIGH
}
