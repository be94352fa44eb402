package com.obnelio.studio.locker.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.locker.FancyLockerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemeChoiceTest {

    @Test
    public void theChosenThemeIsShownAndAMissingThemeAppFallsBackToTheStandardOne() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(FancyLockerService.class).create();
        LockSettings.getInstance().setUseLock(true);

        app.sendBroadcast(new Intent("showLock").putExtra("themeId", "10001").putExtra("contentProvider", "content://theme"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(10001, LockSettings.getInstance().getUsingThemeIndex());
        assertEquals(10001, LockSettings.getInstance().getFrontUsingThemeIndex());
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());

        // the clock theme's app is not installed
        LockSettings.getInstance().setUsingThemeIndex(10003);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(10000, LockSettings.getInstance().getUsingThemeIndex());
    }
}
