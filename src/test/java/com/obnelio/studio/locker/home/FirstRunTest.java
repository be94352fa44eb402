package com.obnelio.studio.locker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.locker.fancy.R;
import com.obnelio.studio.locker.activity.WndHomeSetting;
import com.obnelio.studio.locker.activity.WndMain;
import com.obnelio.studio.locker.activity.WndPwdType;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.locker.FancyLockerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }


    @Test
    public void aLaterStartGoesStraightToTheHomeScreen() {
        WndMain first = Robolectric.buildActivity(WndMain.class).create().get();
        assertFalse(first.isFinishing());
        assertTrue(com.locker.fancy.TestSupport.nextActivity(app).endsWith("WndTranslate"));

        LockSettings.getInstance().setLeadSetStep(100);
        WndMain later = Robolectric.buildActivity(WndMain.class).create().get();
        assertEquals(null, later.findViewById(R.id.rl_inita_set));
        java.util.List<String> started = new java.util.ArrayList<>();
        for (String next = com.locker.fancy.TestSupport.nextActivity(app); next != null; next = com.locker.fancy.TestSupport.nextActivity(app)) {
            started.add(next);
        }
        assertTrue(started.toString(), started.contains(WndHomeSetting.class.getName()));
    }

    @Test
    public void theNotificationStepStaysOpenUntilAccessIsGiven() {
        org.robolectric.android.controller.ActivityController<WndMain> first = Robolectric.buildActivity(WndMain.class).setup();
        assertFalse(com.obnelio.studio.locker.device.Prefs.getBoolean(app, "ManageAppLock", false));

        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.obnelio.studio.locker.modules.locker.NotificationListener");
        first.pause().resume();
        assertTrue(com.obnelio.studio.locker.device.Prefs.getBoolean(app, "ManageAppLock", false));
    }
}
