package com.obnelio.studio.locker.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.LockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class CleanPageTest {

    @Test
    public void theCleanPageSaysWhenNothingNeedsCleaning() {
        LockSettings.getInstance().updateClearCurrentTime();
        View lock = TestSupport.lockScreen(RuntimeEnvironment.getApplication());
        lock.findViewById(R.id.ivClearAppBrush).performClick();
        TextView tip = (TextView) lock.findViewById(R.id.tvbusyTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_need_clean), tip.getText().toString());
    }

    @Test
    public void theGiftThemesCleanPageCleansAndShowsWhatItReleased() {
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.fancy.theme.christmasgift", "Christmas Gift");
        LockSettings.getInstance().setUsingThemeIndex(10004);
        View lock = TestSupport.lockScreen(RuntimeEnvironment.getApplication());
        assertTrue(DeviceUtils.needsCleanup());
        lock.findViewById(R.id.ivClearAppBrush).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((TextView) lock.findViewById(R.id.tvClearTip)).getText().toString().matches("Released \\d+ MB memories successfully"));
        assertFalse(DeviceUtils.needsCleanup());
    }
}
