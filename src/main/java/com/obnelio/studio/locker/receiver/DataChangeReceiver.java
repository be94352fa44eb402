/*
 * Sends each broadcast it receives to the singleton screen of the lock theme in use, without
 * inspecting the intent. Indices 10000 and 10001 restart MainPage, indices 10002 to 10005 refresh
 * their own screen's time or date, and any other index does nothing.
 */
package com.obnelio.studio.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.clear.GiftMainView;
import com.obnelio.studio.locker.modules.theme.christmas.ChristmasTreeScreen;
import com.obnelio.studio.locker.modules.theme.clock.ClockMainWindow;
import com.obnelio.studio.locker.modules.theme.lockscreen.LockScreenView;
import com.obnelio.studio.locker.modules.theme.window.MainPage;

public class DataChangeReceiver extends BroadcastReceiver{
	
	public DataChangeReceiver(){}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// forward to the screen of the theme in use
		int usingTheme = LockSettings.getInstance().getUsingThemeIndex();

		// The theme index is read again on every broadcast, so a theme switch takes effect without
		// registering the receiver again.
		if (usingTheme == 10000 || usingTheme == 10001) {

			MainPage.getInstance().start();

		} else if (usingTheme == 10002) {


			LockScreenView.getInstance().updateTime();

			
		}else if (usingTheme == 10003) {
			
			
			ClockMainWindow.getInstance().updateDate();

		}
		else if (usingTheme == 10004){

			GiftMainView.getInstance().updateTime();

		}
		else if (usingTheme == 10005){

			ChristmasTreeScreen.getInstance().updateTime();

		}
	}
}
