package com.obnelio.studio.locker.modules.locker;

/**
 * What the lock service's binder offers: show the lock now.
 */
public interface TipShower {
    void show();
}
