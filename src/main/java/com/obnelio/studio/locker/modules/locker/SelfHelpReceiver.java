package com.obnelio.studio.locker.modules.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The lock service's repeating alarm: starts the service again when the system has stopped it.
 */
public class SelfHelpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!FancyLockerService.isRunning(context)) {
            context.startService(new Intent(context, FancyLockerService.class));
        }
    }
}
