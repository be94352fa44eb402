package com.obnelio.studio.locker.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.device.DeviceUtils;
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
public class CleanPageTest {

    /** The lock screen, shown by the app's service when the screen turns off. */
    private View lockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(FancyLockerService.class).create();
        LockSettings.getInstance().setUseLock(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
    }

    @Test
    public void theCleanPageSaysWhenNothingNeedsCleaning() {
        LockSettings.getInstance().updateClearCurrentTime();
        View lock = lockScreen();
        lock.findViewById(R.id.ivClearAppBrush).performClick();
        TextView tip = (TextView) lock.findViewById(R.id.tvbusyTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_need_clean), tip.getText().toString());
    }

    @Test
    public void theGiftThemesCleanPageCleansAndShowsWhatItReleased() {
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.fancy.theme.christmasgift", "Christmas Gift");
        LockSettings.getInstance().setUsingThemeIndex(10004);
        View lock = lockScreen();
        assertTrue(DeviceUtils.needsCleanup());
        lock.findViewById(R.id.ivClearAppBrush).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((TextView) lock.findViewById(R.id.tvClearTip)).getText().toString().matches("Released \\d+ MB memories successfully"));
        assertFalse(DeviceUtils.needsCleanup());
    }
}
