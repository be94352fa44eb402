package com.obnelio.studio.locker.logic;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.locker.fancy.R;
import com.obnelio.studio.locker.bean.AppEntity;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 定时检测内存占用情况
 */
public class MemoryCheckMgr {

    /**
     * First fires half an hour from now, then every half hour, waking the device. Same request
     * code and intent give the same PendingIntent, so scheduling again replaces the earlier alarm.
     */
    public static void scheduleMemoryCheck() {
        Context ctx = AppContext.getContext();
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, MemoryReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        long t = System.currentTimeMillis();
        Logger.log("qgl", "清理的alarm注册了");
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, t + AlarmManager.INTERVAL_HALF_HOUR, AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
    }

    public static class MemoryReceiver extends BroadcastReceiver {

        public MemoryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            showCleanupNotification();
        }

        /**
         * Falls back to at most 10 installed apps when none are running, and shows nothing if both
         * lists are empty.
         */
        private void showCleanupNotification() {
            ArrayList<AppEntity> appList = DeviceUtils.getRunningApps();
            if (appList == null || appList.size() == 0) {
                appList = DeviceUtils.getInstalledAppsLimited(10);
            }
            if (appList == null || appList.size() == 0) return;
            Context context = AppContext.getContext();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(android.R.color.transparent);
            Notification notify = mBuilder.build();

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_clean);
            // The count covers the whole list, but only the first five icons are shown.
            contentView.setTextViewText(R.id.tvCount, appList.size() + "");
            contentView.setTextViewText(R.id.tvTime, currentTimeText());
            //更新Notification的图标
            contentView.setImageViewBitmap(R.id.iv0, DeviceUtils.drawableToBitmap(appList.get(0).getAppIcon()));
            // Index 0 above needs no size check since empty lists returned earlier; slots 1 to 4
            // are filled only when present.
            if (appList.size() > 1) {
                contentView.setImageViewBitmap(R.id.iv1, DeviceUtils.drawableToBitmap(appList.get(1).getAppIcon()));
            }
            if (appList.size() > 2) {
                contentView.setImageViewBitmap(R.id.iv2, DeviceUtils.drawableToBitmap(appList.get(2).getAppIcon()));
            }
            if (appList.size() > 3) {
                contentView.setImageViewBitmap(R.id.iv3, DeviceUtils.drawableToBitmap(appList.get(3).getAppIcon()));
            }
            if (appList.size() > 4) {
                contentView.setImageViewBitmap(R.id.iv4, DeviceUtils.drawableToBitmap(appList.get(4).getAppIcon()));
            }
            notify.contentView = contentView;
            // Plays the default sound, lights and vibration; FLAG_AUTO_CANCEL removes it when
            // tapped.
            notify.defaults = Notification.DEFAULT_SOUND |
                    Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            notify.when = System.currentTimeMillis();
            //设置点击事件
            Intent intent = new Intent("search");
            // Request code 4 with FLAG_UPDATE_CURRENT reuses an existing PendingIntent and
            // replaces its extras. Notification id 0 makes each alarm replace the previous notice.
            intent.putExtra("index_from", 18);
            PendingIntent contentIntent = PendingIntent.getBroadcast(AppContext.getContext(), 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notify.contentIntent = contentIntent;
            //弹出通知栏通知
            nm.notify(0, notify);
        }

        /**
         * 24-hour HH:mm, e.g. 09:05; the English locale keeps ASCII digits.
         */
        private String currentTimeText() {
            Date date = new Date();
            return String.format(Locale.ENGLISH, "%tH", date) +
                    ":" + String.format(Locale.ENGLISH, "%tM", date);
        }
    }
}
