/*
 * Runs tracking work on the IntentService worker thread, one queued intent at a time, routing each
 * action string to one of five jobs: send one event, send a heartbeat, upload cached events in
 * batches, send an activation, or re-queue the other three as a retry. scheduleTasks sets
 * repeating alarms that deliver UPLOAD_EVENT every two hours and HEARTBEAT every hour back to this
 * service. Timing state lives in PrefsHelper under last_send_heartbeat_time and
 * last_send_cached_event_time. These are written only after a successful upload, so an alarm or
 * retry that arrives early, or follows a failure, just re-checks the interval.
 */
package com.calrarix.audience.unionsdk.tracking;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calrarix.audience.unionsdk.bean.trackingbean.Event;
import com.calrarix.audience.unionsdk.database.ClinkCache;
import com.calrarix.audience.unionsdk.tracking.upload.ApiUploader;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrackingIntentService extends IntentService {
    /**
     * Raised around the activation call so that a second activation request is skipped while one
     * is in progress. It is an instance field, so it only covers requests handled by this service
     * instance.
     */
    private AtomicBoolean activationPending = new AtomicBoolean(false);

    public TrackingIntentService() {
        super("TrackingIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logDebug("onHandleIntent");
        if (intent != null) {
            final String action = intent.getAction();
            Logger.logDebug("action"+action);

            // Unknown actions and a null intent fall through and do nothing.
            if ("org.myteam.tracking.action.SEND_EVENT".equals(action)) {
                handleSendEvent(intent);
            } else if ("org.myteam.tracking.action.HEARTBEAT".equals(action)) {
                sendHeartbeat();
            } else if ("org.myteam.tracking.action.UPLOAD_EVENT".equals(action)) {
                uploadCachedEvents();
            } else if ("org.myteam.tracking.action.SEND_RETRY".equals(action)) {
                restartTasks();
            } else if ("org.myteam.tracking.action.SEND_ACTIVATION".equals(action)) {
                sendActivation();
            }
        }
    }

    private void sendActivation() {
        // TrackingReceiver sets is_have_cached_referral after it stores campaign parameters.
        // ApiUploader.sendActivation clears it only when the server answers ret "0", so a failed
        // send leaves it set and the next SEND_ACTIVATION or SEND_RETRY tries again.
        if (PrefsHelper.getBoolean("is_have_cached_referral", false) && !activationPending.get()){
            activationPending.set(true);
            ApiUploader.sendActivation(this);
            activationPending.set(false);
        }
    }

    /**
     * Repeated calls do not reset the timers, because scheduleAlarm skips any action whose
     * PendingIntent already exists.
     */
    public static void scheduleTasks(Context context) {
        scheduleAlarm(context, "org.myteam.tracking.action.UPLOAD_EVENT", 7200000L);
        scheduleAlarm(context, "org.myteam.tracking.action.HEARTBEAT", AlarmManager.INTERVAL_HOUR);
    }

    private void sendHeartbeat() {
        // The timestamp advances only on success, so a failed heartbeat is retried on the next
        // HEARTBEAT or SEND_RETRY intent without waiting another hour.
        if (isHeartbeatDue()) {
            boolean success = ApiUploader.uploadHeartbeat(this);
            if (success){
                PrefsHelper.putLong("last_send_heartbeat_time", System.currentTimeMillis());
            }
        }
    }

    /**
     * Queues three intents back to this service. An IntentService handles intents serially, so
     * they run after the current one finishes, in the order activation, heartbeat, cached upload.
     * Each still applies its own due check.
     */
    private void restartTasks() {
        Intent sendReferralIntent = new Intent(getApplicationContext(), TrackingIntentService.class);
        sendReferralIntent.setAction("org.myteam.tracking.action.SEND_ACTIVATION");
        startService(sendReferralIntent);

        Intent heartIntent = new Intent(getApplicationContext(), TrackingIntentService.class);
        heartIntent.setAction("org.myteam.tracking.action.HEARTBEAT");
        startService(heartIntent);

        Intent sendEventIntent = new Intent(getApplicationContext(), TrackingIntentService.class);
        sendEventIntent.setAction("org.myteam.tracking.action.UPLOAD_EVENT");
        startService(sendEventIntent);
    }

    /**
     * Sends a single event right away; caches it when sending fails.
     */
    private void handleSendEvent(Intent intent) {
        // event_id is required, while value, category and extra may be null and are passed through
        // as given. A failed send stores the event in ClinkCache so the periodic UPLOAD_EVENT path
        // delivers it later. Any exception drops the event after printing the trace.
        if (intent != null){
            Logger.logDebug("handleActionSendEvent");
            try{
                String eventid = intent.getStringExtra("event_id");
                if (!TextUtils.isEmpty(eventid)){
                    Event event  = Event.newEvent(eventid, intent.getStringExtra("event_value"),
                            intent.getStringExtra("event_category"),
                            intent.getStringExtra("event_extra"), DeviceUtil.getCurrentDateTime());
                    boolean success = ApiUploader.sendEvent(this, event);
                    if (!success && event != null){
                        ClinkCache.getInstance(this).saveEvent(event);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
    private void uploadCachedEvents() {
        Logger.logDebug("handleActionUploadEvent");
        boolean isUploadEvents = isUploadDue();
        try {
            if (isUploadEvents) {
                boolean uploadSuccess = ApiUploader.uploadEvents(this);
                if (uploadSuccess) {
                    PrefsHelper.putLong("last_send_cached_event_time",
                            System.currentTimeMillis());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //每2个小时上传一次缓存事件
    private boolean isUploadDue(){
        // With no stored time, the default -1 makes the difference larger than the interval, so
        // the first check after install is due. For example, a last upload at 10:00 makes 11:59
        // not due and 12:00 due.
        return (System.currentTimeMillis() - PrefsHelper.getLong("last_send_cached_event_time",-1)) >= 7200000L;
    }

    private boolean isHeartbeatDue(){
        // Same rule with a one-hour interval of 3,600,000 ms.
        return (System.currentTimeMillis() - PrefsHelper.getLong("last_send_heartbeat_time",-1)) >= AlarmManager.INTERVAL_HOUR;
    }

    // FLAG_NO_CREATE yields null when no matching PendingIntent exists
    private static final boolean isAlarmScheduled(Context context, Intent intent) {
        // The request code 0, the action and the component must match what scheduleAlarm registers
        // for this lookup to find the existing alarm.
        final PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        return alarmIntent != null;
    }

    private static void scheduleAlarm(final Context context, String action, long delay) {
        final Context appContext = context.getApplicationContext();
        final Intent alarmIntent = new Intent(appContext, TrackingIntentService.class);
        alarmIntent.setAction(action);
        // Lets the alarm's intent reach the app even while the package is in the stopped state.
        alarmIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (!isAlarmScheduled(appContext, alarmIntent)) {
            final long currentTime = System.currentTimeMillis();

            Logger.logDebug("scheduleAlarm");
            final PendingIntent pendingIntent = PendingIntent.getService(appContext, 0, alarmIntent, 0);
            if (delay > 0){
                final AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                // Any earlier alarm for the same PendingIntent is cancelled before the repeating
                // one is set.
                alarmManager.cancel(pendingIntent);
                // The first trigger comes after one sixteenth of the interval, then repeats at the
                // full interval. That is 7,200,000 >> 4 = 450,000 ms (7.5 minutes) for uploads and
                // 3,600,000 >> 4 = 225,000 ms (3.75 minutes) for heartbeats; RTC_WAKEUP wakes the
                // device for each trigger.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTime + (delay >> 4), delay, pendingIntent);
            }
        }
    }
}
