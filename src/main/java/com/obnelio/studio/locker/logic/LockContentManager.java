package com.obnelio.studio.locker.logic;

import android.content.Intent;

import com.obnelio.studio.locker.device.AppContext;

/**
 * Refreshes what the lock screen's pages show of the outside: the notification panels read their list again.
 */
public class LockContentManager {

    private static final LockContentManager instance = new LockContentManager();

    public static LockContentManager getInstance() {
        return instance;
    }

    /** @param reason what changed, or null for a plain refresh */
    public void refresh(String reason) {
        AppContext.getContext().sendBroadcast(new Intent("notificition.come"));
    }
}
