/*
 * Opens WndHomeSetting with an "index" extra of 1 when the custom gosettings action arrives; other
 * actions do nothing.
 */
package com.obnelio.studio.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnelio.studio.locker.activity.WndHomeSetting;
import com.obnelio.studio.locker.device.AppContext;

public class CleanReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.fancy.locker.gosettings")) {
			Intent fancy = new Intent(AppContext.getContext(), WndHomeSetting.class);
			fancy.putExtra("index", 1);
			// NEW_TASK is needed because the screen is started from the application context.
			fancy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(fancy);
		}
	}
}
