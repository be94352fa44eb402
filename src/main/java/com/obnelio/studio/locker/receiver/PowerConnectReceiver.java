/*
 * Responds to power connect and disconnect broadcasts by calling the charging-start or
 * charging-stop hook of the theme screen in use. The screen is chosen by the theme index from
 * LockSettings, and indices outside 10000 to 10005 do nothing.
 */
package com.obnelio.studio.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.clear.GiftMainView;
import com.obnelio.studio.locker.modules.theme.christmas.ChristmasTreeScreen;
import com.obnelio.studio.locker.modules.theme.clock.ClockMainWindow;
import com.obnelio.studio.locker.modules.theme.lockscreen.LockScreenView;
import com.obnelio.studio.locker.modules.theme.window.MainPage;

public class PowerConnectReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent returns before any logging or theme lookup.
		if (intent == null) {
			return;
		}

		Logger.info("qglou", " 插拔广播来了");

		// forward to the screen of the theme in use
		int usingTheme = LockSettings.getInstance().getUsingThemeIndex();

		// Only ACTION_POWER_CONNECTED takes this branch; every other action, not just
		// disconnection, goes to the unplugged branch below.
		if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {

			// For indices 10000 and 10001, MainPage is only asked to refresh its weather when
			// power is connected.
			if (usingTheme == 10000 || usingTheme == 10001)

				MainPage.getInstance().refreshWeather();

			else if (usingTheme == 10002)

				LockScreenView.getInstance().startCharging();

			else if (usingTheme == 10003)

				ClockMainWindow.getInstance().onCharging();

			else if (usingTheme == 10004)

				GiftMainView.getInstance().onCharging();

			else if (usingTheme == 10005)

				ChristmasTreeScreen.getInstance().startCharging();

		} else {

			// On unplug, MainPage's counterpart is onPageSelected rather than a call specific to
			// charging.
			if (usingTheme == 10000 || usingTheme == 10001)

				MainPage.getInstance().onPageSelected();

			else if (usingTheme == 10002)

				LockScreenView.getInstance().stopCharging();

			else if (usingTheme == 10003)

				ClockMainWindow.getInstance().onUnplugged();

			else if (usingTheme == 10004)

				GiftMainView.getInstance().onUnplugged();

			else if (usingTheme == 10005)

				ChristmasTreeScreen.getInstance().stopCharging();

		}
	}

}
