/*
 * Forwards every broadcast it receives, whatever its action or extras, to the ThemeLockWindow
 * singleton's call-state handler.
 */
package com.obnelio.studio.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;

public class CallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ThemeLockWindow.getInstance().onCallStateChanged();
	}
}
