package com.calrarix.audience.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.calrarix.audience.unionsdk.impression.clean.CleanViewManager;
import com.calrarix.audience.unionsdk.impression.exitclean.ExitManager;
import com.calrarix.audience.unionsdk.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private int windows(Application app) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().size();
    }

    @Test
    public void theCleanPopupOpensAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AdConfigManager.clean(app);
        CleanViewManager manager = CleanViewManager.getInstance(app);
        assertTrue(manager.isVisible());
        assertEquals(1, windows(app));

        manager.onDismiss(false);
        assertFalse(manager.isVisible());
        assertEquals(0, windows(app));

        AdConfigManager.setAutoCleanEnabled(false);
        AdConfigManager.autoClean(app);
        assertFalse(manager.isVisible());
    }

    @Test
    public void theExitPopupOpensAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ExitManager manager = ExitManager.getInstance(app);
        manager.show("com.example.mail");
        assertTrue(manager.isShowing());
        assertEquals(1, windows(app));

        manager.onExit(false);
        assertFalse(manager.isShowing());
        assertEquals(0, windows(app));
    }
}
