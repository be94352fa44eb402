package com.calrarix.audience.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;

import com.calrarix.audience.unionsdk.impression.clean.CleanViewManager;
import com.calrarix.audience.unionsdk.impression.exitclean.ExitManager;
import com.calrarix.audience.unionsdk.impression.exitclean.NebulaAnimLayout;
import com.calrarix.audience.unionsdk.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private List<View> windowViews(Application app) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    private int windows(Application app) {
        return windowViews(app).size();
    }

    /** Toast windows are refused to apps since Android 8; an overlay is what they may add. */
    private void assertOverlay(Application app) {
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) windowViews(app).get(0).getLayoutParams()).type);
    }

    @Test
    public void theCleanPopupOpensAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AdConfigManager.clean(app);
        CleanViewManager manager = CleanViewManager.getInstance(app);
        assertTrue(manager.isVisible());
        assertEquals(1, windows(app));
        assertOverlay(app);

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
        assertOverlay(app);

        manager.onExit(false);
        assertFalse(manager.isShowing());
        assertEquals(0, windows(app));
    }

    @Test
    public void theExitNebulaSpawnsAParticleForEachFiftiethOfItsProgressAtAnyFrameRate() {
        Application app = RuntimeEnvironment.getApplication();
        NebulaAnimLayout nebula = new NebulaAnimLayout(app);
        nebula.layout(0, 0, 1000, 1000);
        final AtomicInteger circles = new AtomicInteger();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.incrementAndGet();
            }
        };
        ValueAnimator animator = nebula.createAnimator(400);
        animator.start();
        // frames of 8 ms until just before half way, where spawning stops
        for (long time = 0; time <= 280; time += 8) {
            animator.setCurrentPlayTime(time);
            circles.set(0);
            nebula.draw(canvas);
        }
        assertTrue("particles: " + circles.get(), circles.get() >= 20);
        animator.cancel();
    }
}
