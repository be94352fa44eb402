package com.obnelio.studio.locker.modules.locker;

/**
 * What the tip service's binder offers: show and hide the permission tip over the system settings.
 */
public interface TipControl {
    void show();

    void hide();
}
