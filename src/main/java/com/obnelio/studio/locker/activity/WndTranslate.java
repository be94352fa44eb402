/*
 * Short-lived activity that registers itself with LockSettings. onCreate stores the activity and
 * sets window flags to show over, and dismiss, the keyguard. onResume stores the content resolver
 * and window in static LockSettings fields and then leaves. The other callbacks only log.
 */
package com.obnelio.studio.locker.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.obnelio.studio.locker.base.FancyBaseActivity;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.LockSettings;

public class WndTranslate extends FancyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LockSettings.currentActivity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD 
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		Logger.log("qglaaa", "translate onCreate");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LockSettings.contentResolver = getContentResolver();
		LockSettings.currentWindow = getWindow();
		Logger.log("qglaaa", "translate onResume");
		// The task is sent to the back before finishing so the activity does not stay on screen;
		// the stored window and resolver remain in the static fields afterwards.
		moveTaskToBack(true);
		finish();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        Logger.log("qglaaa", "translate onPause");
    }
	
	@Override
    protected void onStop() {
		Logger.log("qglaaa", "translate onStop");
        super.onStop();
    }
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
        Logger.log("qglaaa", "translate onDestroy");
    }
}
