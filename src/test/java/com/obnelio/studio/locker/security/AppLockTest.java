package com.obnelio.studio.locker.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.applock.activity.InputPwdActivity;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.applock.data.SelectedAppStore;
import com.obnelio.studio.locker.modules.applock.prefs.AppLockPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }


    @Test
    public void theLockedAppsAreKeptAndReleased() {
        SelectedAppStore store = SelectedAppStore.getInstance(app);
        AppModel mail = new AppModel();
        mail.setPackageName("com.example.mail");
        mail.setAppName("Mail");
        store.addApp(mail);
        assertEquals("com.example.mail", store.getAllApps().get(0).getPackageName());
        store.removeApp("com.example.mail");
        assertTrue(store.getAllApps().isEmpty());
    }

    @Test
    public void thePasswordIsCheckedBeforeTheSettingsOpen() {
        AppLockPrefs.getInstance().setUsingIndex(1);
        AppLockPrefs.getInstance().setPinPwd("4321");
        Prefs.putBoolean(app, "applocktag", true);
        InputPwdActivity screen = Robolectric.buildActivity(InputPwdActivity.class).setup().get();

        TestSupport.typePin(screen.getWindow().getDecorView(), "1111");
        assertEquals("Password wrong，please try again.", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        assertFalse(screen.isFinishing());

        TestSupport.typePin(screen.getWindow().getDecorView(), "4321");
        assertTrue(screen.isFinishing());
        assertFalse(Prefs.getBoolean(app, "applocktag", true));
    }
}
