package com.obnelio.studio.locker.modules.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.locker.fancy.R;
import android.service.notification.StatusBarNotification;

import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.locker.NotificationListener;
import com.obnelio.studio.locker.modules.notification.data.NotificationStore;
import com.obnelio.studio.locker.modules.notification.view.NotificationSummaryPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    private static StatusBarNotification posted(Application app, String packageName, int id, String title) {
        Notification notification = new Notification.Builder(app, "chat").setContentTitle(title).setContentText("hello").build();
        return new StatusBarNotification(packageName, packageName, id, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void onlyTheChosenAppsNotificationsAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppModel mail = new AppModel();
        mail.setPackageName("com.example.mail");
        NotificationStore.getInstance(app).addIfAbsent(mail);
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        NotificationListener.clearNotificationList();
        View panel = NotificationSummaryPanel.getInstance(app).createView();

        listener.onNotificationPosted(posted(app, "com.example.mail", 7, "New mail"));
        listener.onNotificationPosted(posted(app, "com.example.game", 8, "Play now"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) panel.findViewById(R.id.no_listvew);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        assertEquals(1, NotificationListener.notificationList.size());
        assertEquals("New mail", NotificationListener.notificationList.get(0).title);
        assertEquals("notificition.come", shadowOf(app).getBroadcastIntents().get(0).getAction());

        NotificationListener.removeNotificationById("com.example.mail", null, 7);
        assertTrue(NotificationListener.notificationList.isEmpty());

        // two apps' notifications with one id are two notifications
        AppModel chat = new AppModel();
        chat.setPackageName("com.example.chat");
        NotificationStore.getInstance(app).addIfAbsent(chat);
        listener.onNotificationPosted(posted(app, "com.example.mail", 5, "Mail again"));
        listener.onNotificationPosted(posted(app, "com.example.chat", 5, "Hi"));
        assertEquals(2, NotificationListener.notificationList.size());
        listener.onNotificationRemoved(posted(app, "com.example.chat", 5, "Hi"));
        assertEquals(1, NotificationListener.notificationList.size());
        assertEquals("Mail again", NotificationListener.notificationList.get(0).title);
        NotificationListener.clearNotificationList();

        Prefs.putBoolean(app, "SetedReminder", false);
        listener.onNotificationPosted(posted(app, "com.example.mail", 9, "Muted"));
        assertTrue(NotificationListener.notificationList.isEmpty());
    }
}
