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
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.activity.WndClean;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.logic.DepthCleanWindow;
import com.obnelio.studio.locker.logic.MemoryCheckMgr;
import com.obnelio.studio.locker.modules.locker.CleanAccessibilityService;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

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

    /** The two installed apps' processes, as the device lists the running ones. */
    @org.robolectric.annotation.Implements(com.jaredrummler.android.processes.AndroidProcesses.class)
    public static class TwoAppsRunning {
        @org.robolectric.annotation.Implementation
        protected static java.util.List<AndroidAppProcess> getRunningAppProcesses() {
            java.util.List<AndroidAppProcess> processes = new java.util.ArrayList<>();
            for (String name : new String[]{"com.example.mail", "com.example.maps"}) {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                parcel.writeString(name);
                parcel.writeInt(2000 + processes.size());
                parcel.writeByte((byte) 0);
                parcel.writeInt(10100 + processes.size());
                parcel.setDataPosition(0);
                processes.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
            }
            return processes;
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = TwoAppsRunning.class)
    public void depthCleanStopsTheRunningAppsAndTheServicePressesForceStop() {
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + CleanAccessibilityService.class.getName());
        WndClean screen = Robolectric.buildActivity(WndClean.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        screen.findViewById(R.id.rlDepthTip).performClick();
        assertTrue(DepthCleanWindow.create().isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.mail", details.getDataString());

        // the details page shows: the service presses its stop button
        AccessibilityNodeInfo page = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo stop = AccessibilityNodeInfo.obtain();
        stop.setViewIdResourceName("com.android.settings:id/force_stop_button");
        stop.setEnabled(true);
        shadowOf(page).addChild(stop);
        AccessibilityEvent shown = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        ((org.robolectric.shadows.ShadowAccessibilityRecord) org.robolectric.shadow.api.Shadow.extract(shown)).setSourceNode(page);
        Robolectric.buildService(CleanAccessibilityService.class).create().get().onAccessibilityEvent(shown);
        assertEquals(java.util.Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(stop).getPerformedActions());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals("package:com.example.maps", shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertFalse(DepthCleanWindow.create().isShowing());
    }

    @Test
    public void depthCleanWithNothingRunningDoesNotOpen() {
        assertFalse(DepthCleanWindow.create().tryShow(false));
        assertFalse(DepthCleanWindow.create().isShowing());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
