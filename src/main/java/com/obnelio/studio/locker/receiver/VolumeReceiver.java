/*
 * On volume-change broadcasts, reads the stored clear-seekbar type and folds it modulo 3. It
 * passes the result to the volume or clear control of the theme in use; indices 10002, 10005 and
 * all others get nothing.
 */
package com.obnelio.studio.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.clear.CleanWindow;
import com.obnelio.studio.locker.modules.theme.clock.SoundSliderController;
import com.obnelio.studio.locker.modules.theme.window.ClearPage;

public class VolumeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
			Logger.info("qgl", "音量变化广播来了");
			int usingTheme = LockSettings.getInstance().getUsingThemeIndex();
			// The modulo keeps a non-negative stored type within 0 to 2, so 7 becomes 1; a
			// negative value would stay negative.
			long muteType = LockSettings.getInstance().getClearSeekBarType()%3;
			if (usingTheme == 10000 || usingTheme == 10001)
				ClearPage.getInstance().setClearType(muteType);
			else if (usingTheme == 10003)
				SoundSliderController.getInstance().showSetting(muteType);
			else if (usingTheme == 10004)
				CleanWindow.getInstance().updateSeekBarType(muteType);
		}
	}

}
