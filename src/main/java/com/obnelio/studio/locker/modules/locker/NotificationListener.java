package com.obnelio.studio.locker.modules.locker;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.notification.data.NotificationBean;
import com.obnelio.studio.locker.modules.notification.data.NotificationStore;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Takes the notifications of the apps chosen for the lock screen, keeps them for its panels,
 * and tells them with the broadcast "notificition.come".
 */
public class NotificationListener extends NotificationListenerService {

    public static final ArrayList<NotificationBean> notificationList = new ArrayList<>();

    /** An id is an app's own: a notification is named by its app, its tag and its id. */
    public static void removeNotificationById(String packageName, String tag, int notificationId) {
        Iterator<NotificationBean> iterator = notificationList.iterator();
        while (iterator.hasNext()) {
            NotificationBean bean = iterator.next();
            if (bean.notificationId == notificationId && TextUtils.equals(bean.packageName, packageName) && TextUtils.equals(bean.tag, tag)) {
                iterator.remove();
            }
        }
    }

    public static void clearNotificationList() {
        notificationList.clear();
    }

    private boolean isChosen(String packageName) {
        for (AppModel app : NotificationStore.getInstance(this).loadAll()) {
            if (packageName.equals(app.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!Prefs.getBoolean(this, "SetedReminder", true) || !isChosen(sbn.getPackageName())) {
            return;
        }
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        NotificationBean bean = new NotificationBean();
        bean.packageName = sbn.getPackageName();
        bean.notificationId = sbn.getId();
        bean.tag = sbn.getTag();
        bean.title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
        bean.content = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
        bean.contentIntent = notification.contentIntent;
        try {
            bean.icon = getPackageManager().getApplicationIcon(sbn.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            bean.icon = null;
        }
        removeNotificationById(bean.packageName, bean.tag, bean.notificationId);
        notificationList.add(0, bean);
        sendBroadcast(new Intent("notificition.come"));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        removeNotificationById(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        sendBroadcast(new Intent("notificition.come"));
    }
}
