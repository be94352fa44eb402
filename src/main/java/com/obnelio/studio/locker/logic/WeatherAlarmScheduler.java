/*
 * Sets up a repeating alarm that broadcasts a weather-data action to AlarmWeatherRec about every
 * three hours, first firing one interval after the call.
 */
package com.obnelio.studio.locker.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class WeatherAlarmScheduler {

    public static void scheduleWeatherUpdate(Context context) {
        // 3 × 60 × 60 × 1000 = 10,800,000 ms, which fits in int arithmetic before widening to
        // long.
        long interval = 3 * 60 * 60 * 1000;
        // the alarm uses the elapsed-realtime clock, so the first trigger is based on it too
        long triggerAt = SystemClock.elapsedRealtime() + interval;
        //设置3小时的间隔来更新数据
        scheduleAlarm(context, "com.obnelio.studio.locker.alarm_weatherdata", triggerAt, interval);
    }

    private static void scheduleAlarm(
            Context context,
            String action,
            long triggerAt,
            long interval) {
        Intent intent = new Intent(context, AlarmWeatherRec.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clears any alarm already registered for this same receiver and action, so calling the
        // scheduler again leaves one alarm rather than two.
        alarmManager.cancel(pendingIntent);
        // Inexact repeating lets the system shift and batch deliveries, and ELAPSED_REALTIME does
        // not wake the device, so an update due while it sleeps arrives once it is next awake.
        alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                triggerAt,
                interval,
                pendingIntent);
    }
}
