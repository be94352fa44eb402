package com.obnelio.studio.locker.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.activity.WndClean;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.logic.DepthCleanWindow;
import com.obnelio.studio.locker.logic.MemoryCheckMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestSupport.installApp(app, "com.example.mail", "Mail");
        TestSupport.installApp(app, "com.example.maps", "Maps");
    }

    @Test
    public void theCleanScreenListsAppsAndAfterACleanSaysThereIsNothingToClean() {
        Intent fromNotification = new Intent(app, WndClean.class).putExtra("index_from", 19);
        WndClean screen = Robolectric.buildActivity(WndClean.class, fromNotification).setup().get();
        // the two apps and this one
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        screen.findViewById(R.id.rlClean).performClick();
        WndClean again = Robolectric.buildActivity(WndClean.class, fromNotification).setup().get();
        assertEquals("Optimal", ((TextView) again.findViewById(R.id.tvTip)).getText().toString());
    }

    @Test
    public void theMemoryCheckRunsOnItsAlarmAndPostsItsNotification() {
        MemoryCheckMgr.scheduleMemoryCheck();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent fired = null;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (MemoryCheckMgr.MemoryReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                fired = intent;
            }
        }
        assertNotNull(fired);

        new MemoryCheckMgr.MemoryReceiver().onReceive(app, fired);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(0));
    }

    @Test
    public void depthCleanAsksForAccessibilityWhenItIsOff() {
        WndClean screen = Robolectric.buildActivity(WndClean.class).setup().get();
        screen.findViewById(R.id.rlDepthTip).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvEnable).performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void depthCleanWithNothingRunningDoesNotOpen() {
        assertFalse(DepthCleanWindow.create().tryShow(false));
        assertFalse(DepthCleanWindow.create().isShowing());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
