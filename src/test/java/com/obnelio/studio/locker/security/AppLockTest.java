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
import com.obnelio.studio.locker.activity.WndHomeSetting;
import com.obnelio.studio.locker.activity.WndSecurity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.modules.applock.activity.AppLockActivity;
import com.obnelio.studio.locker.modules.applock.activity.InputPwdActivity;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.applock.data.SelectedAppStore;
import com.obnelio.studio.locker.modules.applock.prefs.AppLockPrefs;
import com.obnelio.studio.locker.modules.locker.FancyLockerService;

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
    public void theAppLockIsReachedFromTheHomeScreenAndKeepsTheChosenApps() throws Exception {
        TestSupport.installApp(app, "com.example.mail", "Mail");
        TestSupport.installApp(app, "com.example.maps", "Maps");
        TestSupport.installApp(app, "com.example.notes", "Notes");
        WndHomeSetting home = Robolectric.buildActivity(WndHomeSetting.class).setup().get();
        while (TestSupport.nextActivity(app) != null) {
        }
        home.findViewById(R.id.rlSecurity).performClick();
        assertEquals(WndSecurity.class.getName(), TestSupport.nextActivity(app));
        WndSecurity security = Robolectric.buildActivity(WndSecurity.class).setup().get();
        security.findViewById(R.id.rlApplock).performClick();
        assertEquals(AppLockActivity.class.getName(), TestSupport.nextActivity(app));

        final AppLockActivity appLock = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        android.view.View keypad = appLock.findViewById(R.id.rl_lock_pwd);
        TestSupport.typePin(keypad, "1357");
        TestSupport.typePin(keypad, "1357");
        assertEquals("1357", AppLockPrefs.getInstance().getPinPwd());
        final android.widget.ListView apps = (android.widget.ListView) appLock.findViewById(R.id.app_list);
        TestSupport.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (!"Notes".equals(apps.getAdapter().getItem(i))) {
                apps.performItemClick(apps.getAdapter().getView(i, null, apps), i, i);
            }
        }
        appLock.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> chosen = new java.util.ArrayList<>();
        for (AppModel model : SelectedAppStore.getInstance(app).getAllApps()) {
            chosen.add(model.getPackageName());
        }
        java.util.Collections.sort(chosen);
        assertEquals(java.util.Arrays.asList("com.example.mail", "com.example.maps"), chosen);
    }

    @Test
    public void aChosenAppComingToTheFrontAsksForTheAppLockPassword() throws InterruptedException {
        AppLockPrefs.getInstance().setUsingIndex(1);
        AppLockPrefs.getInstance().setPinPwd("4321");
        AppModel mail = new AppModel();
        mail.setPackageName("com.example.mail");
        SelectedAppStore.getInstance(app).addApp(mail);
        Robolectric.buildService(FancyLockerService.class).create();
        android.app.usage.UsageStatsManager usage = (android.app.usage.UsageStatsManager) app.getSystemService(android.content.Context.USAGE_STATS_SERVICE);

        bringToFront(usage, "com.example.notes");
        assertEquals(null, TestSupport.nextActivity(app));

        bringToFront(usage, "com.example.mail");
        assertEquals(InputPwdActivity.class.getName(), TestSupport.nextActivity(app));
        // left without the password, the app coming back asks again
        bringToFront(usage, "com.example.mail");
        android.content.Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(InputPwdActivity.class.getName(), asked.getComponent().getClassName());
        InputPwdActivity screen = Robolectric.buildActivity(InputPwdActivity.class, asked).setup().get();
        TestSupport.typePin(screen.getWindow().getDecorView(), "1111");
        assertEquals("Password wrong，please try again.", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        assertFalse(screen.isFinishing());
        TestSupport.typePin(screen.getWindow().getDecorView(), "4321");
        assertTrue(screen.isFinishing());

        // back in the unlocked app it is not asked again
        bringToFront(usage, "com.example.mail");
        assertEquals(null, TestSupport.nextActivity(app));
    }

    /** The service polls [last poll, now) by the wall clock: let it pass the event's stamp before the looper polls. */
    private void bringToFront(android.app.usage.UsageStatsManager usage, String packageName) throws InterruptedException {
        long stamp = System.currentTimeMillis();
        shadowOf(usage).addEvent(packageName, stamp, android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND);
        while (System.currentTimeMillis() <= stamp) {
            Thread.sleep(1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
