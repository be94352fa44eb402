package com.obnelio.studio.locker.modules.locker;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.obnelio.studio.locker.logic.PermissionTipOverlay;

/**
 * Shows the permission tip above the settings screens the set-up sends the user to.
 */
public class TipService extends Service {

    class TipBinder extends Binder implements TipControl {
        @Override
        public void show() {
            PermissionTipOverlay.getInstance().show();
        }

        @Override
        public void hide() {
            PermissionTipOverlay.getInstance().dismiss();
        }
    }

    private final TipBinder binder = new TipBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
