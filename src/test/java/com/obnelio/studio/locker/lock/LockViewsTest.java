package com.obnelio.studio.locker.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.modules.theme.clear.CleanWindow;
import com.obnelio.studio.locker.modules.theme.clear.GiftMainView;
import com.obnelio.studio.locker.modules.theme.clock.ClockMainWindow;
import com.obnelio.studio.locker.view.SpacingTextView;
import com.obnelio.studio.locker.view.StatePercentView_New;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The views of the lock screen's clear panels, charge screen and theme windows. */
@RunWith(RobolectricTestRunner.class)
public class LockViewsTest {

    @Test
    public void openingTheClearPanelLeavesTheRingerAndVolumesAsTheyAre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 6, 0);

        // the standard themes' panel and the Christmas gift's: their icons follow the device's state from a background task
        View[] panels = {View.inflate(app, R.layout.window_clear_new, null), CleanWindow.getInstance().getView()};
        for (View panel : panels) {
            final ImageView mode = (ImageView) panel.findViewById(R.id.ivClearVibrate);
            TestSupport.waitFor(() -> mode.getDrawable() != null);
            Thread.sleep(300);

            assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
            assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
            assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        }
    }

    private static int batteryReceivers(Application app) {
        int count = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : org.robolectric.Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(android.content.Intent.ACTION_BATTERY_CHANGED)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void themeWindowsBuiltAgainListenToTheBatteryOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ClockMainWindow.getInstance().getView();
        GiftMainView.getInstance().getView();
        int once = batteryReceivers(app);
        ClockMainWindow.getInstance().getView();
        GiftMainView.getInstance().getView();
        assertEquals(once, batteryReceivers(app));
    }

    @Test
    public void theChargeScreensTextsAndArcsShowWhatTheyAreGiven() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        SpacingTextView remain = new SpacingTextView(app, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "2h").build());
        assertEquals("2h", remain.getText().toString());
        remain.setSpacing(2);
        assertEquals("2h", remain.getText().toString());

        final List<Float> sweeps = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweeps.add(sweepAngle);
            }
        };
        StatePercentView_New arc = new StatePercentView_New(app);
        arc.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        arc.layout(0, 0, 200, 200);
        // not charging: the battery's share of the whole arc at once
        arc.setInfo(50, 135, 270, 8, false, null);
        arc.draw(canvas);
        assertEquals(135f, sweeps.get(1), 0.01f);
        // charging: the arc grows from its start
        sweeps.clear();
        arc.setInfo(50, 135, 270, 8, true, null);
        arc.draw(canvas);
        assertTrue("progress sweep " + sweeps.get(1), sweeps.get(1) < 10f);
    }
}
