package com.obnelio.studio.locker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.window.ThemeLockWindow;
import com.obnelio.studio.locker.modules.locker.FancyLockerService;

import com.locker.fancy.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(FancyLockerService.class).create();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }



    @Test
    public void aSlideUnlocksWithoutPasswordAndAPinIsCheckedWithOne() {
        LockSettings.getInstance().setUseLock(true);
        screenOff();
        View theme = windows().get(0);
        ThemeLockWindow.getInstance().handleUnlock();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, theme.getVisibility());

        LockSettings.getInstance().setPinPwd("2468");
        LockSettings.getInstance().setUsingIndex(1);
        screenOff();
        View pwd = windows().get(0);
        ThemeLockWindow.getInstance().handleUnlock();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, pwd.getVisibility());
        TestSupport.typePin(pwd, "1111");
        assertEquals(1.0f, pwd.getAlpha(), 0.01);
        TestSupport.typePin(pwd, "2468");
        assertTrue(pwd.getVisibility() != View.VISIBLE || pwd.getAlpha() < 0.01);
    }

    @Test
    public void anIncomingCallHidesTheLock() {
        LockSettings.getInstance().setUseLock(true);
        screenOff();
        View theme = windows().get(0);
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        new com.obnelio.studio.locker.receiver.CallReceiver().onReceive(app, new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, theme.getVisibility());

        shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        new com.obnelio.studio.locker.receiver.CallReceiver().onReceive(app, new Intent("android.intent.action.PHONE_STATE"));
        assertEquals(View.VISIBLE, theme.getVisibility());
    }

    @Test
    public void screenOffShowsTheLockOnlyWhenItIsOn() {
        LockSettings.getInstance().setUseLock(false);
        screenOff();
        assertTrue(windows().isEmpty());

        LockSettings.getInstance().setUseLock(true);
        screenOff();
        assertEquals(1, windows().size());
        assertEquals(View.VISIBLE, windows().get(0).getVisibility());
    }
}
