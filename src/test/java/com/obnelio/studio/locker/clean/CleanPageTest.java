package com.obnelio.studio.locker.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.clear.CleanWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CleanPageTest {

    @Test
    public void theLockScreensCleanPageCleansAndRightAfterSaysThereIsNothingToClean() {
        View page = CleanWindow.getInstance().getView();
        assertTrue(DeviceUtils.needsCleanup());
        page.findViewById(R.id.ivClearAppBrush).performClick();
        // the clean runs its animation in place of the memory circle
        assertEquals(View.GONE, page.findViewById(R.id.ivClearAppOutLine).getVisibility());

        LockSettings.getInstance().updateClearCurrentTime();
        assertFalse(DeviceUtils.needsCleanup());

        page.findViewById(R.id.ivClearAppBrush).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvbusyTip).getVisibility());
    }
}
