/*
 * Builds JSON payloads for activation, heartbeat and event uploads with Gson, posts them through
 * HttpSender, and reads each reply as a ResponseBean. Every sender returns false early for a null
 * context or no network. A reply counts as accepted only when ret equals "0", and then its uid is
 * stored as tracking_uid. sendActivation also clears is_have_cached_referral on success, and
 * uploadEvents pages through cached events, deleting each batch the server accepts.
 * TrackingIntentService decides when each sender runs and uses the boolean results to update
 * timestamps or cache failed events.
 */
package com.calrarix.audience.unionsdk.tracking.upload;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrarix.audience.unionsdk.bean.trackingbean.ConversionBean;
import com.calrarix.audience.unionsdk.bean.trackingbean.Event;
import com.calrarix.audience.unionsdk.bean.trackingbean.Events;
import com.calrarix.audience.unionsdk.bean.trackingbean.HeartBeatBean;
import com.calrarix.audience.unionsdk.bean.trackingbean.ResponseBean;
import com.calrarix.audience.unionsdk.database.ClinkCache;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class ApiUploader {

    /** The tracking collector; the system property tracking.collector.url points it at another server. */
    static String collectorBase() {
        // Read on every call, so setting the property at runtime affects the next request.
        return System.getProperty("tracking.collector.url", "https://api.collector.example");
    }

    /**
     * Sends the ConversionBean loaded from the context to /api/actived. A null, empty or
     * unparseable reply, or one lacking ret or uid, yields false. That leaves
     * is_have_cached_referral set so the activation is retried later.
     */
    public static boolean sendActivation(Context context){
        if (context == null){
            return false;
        }
        if (!DeviceUtil.isNetworkConnected(context)){
            Logger.logDebug("networkd not avai");
            return false;
        }
        DeviceUtil.cacheUserAgent(context);

        boolean isCompleteSending = false;
        try {
            ConversionBean conversionBean = new ConversionBean();
            conversionBean.loadConversionBean(context);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(conversionBean);
            Logger.logDebug("sendjson:"+jsonStr);
            if (TextUtils.isEmpty(jsonStr)){
                return false;
            }

            String response = HttpSender.getInstance().post(collectorBase() + "/api/actived",jsonStr, "USER_KEY_PLACEHOLDER");
            Logger.logDebug("post:"+response);
            // HttpSender returns null for an HTTP error status, a network exception or a reply
            // that does not decrypt, so all of those end here with false.
            if (response == null || TextUtils.isEmpty(response)){
                return isCompleteSending;
            }

            ResponseBean responseBean = gson.fromJson(response, ResponseBean.class);
            if (responseBean == null){
                return false;
            }
            // The uid is stored before the flag is cleared. A null uid throws on unboxing, the
            // catch prints it, and the method returns false with the flag still set.
            if (responseBean.ret.equals("0")) {
                Logger.logTagged("response uid", responseBean.uid);
                PrefsHelper.putLong("tracking_uid", responseBean.uid.longValue());
                PrefsHelper.putBoolean("is_have_cached_referral", false);
                isCompleteSending = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isCompleteSending;
    }

    /**
     * Same request and reply handling as sendActivation, sent to /api/hb with its own key. Success
     * only stores the uid.
     */
    public static boolean uploadHeartbeat(final Context context){
        Logger.logDebug("uploadHeartbeat");
        if (context == null){
            return false;
        }
        if (!DeviceUtil.isNetworkConnected(context)){
            Logger.logDebug("networkd not avai");
            return false;
        }
        DeviceUtil.cacheUserAgent(context);
        boolean isCompleteSending = false;
        try {
            HeartBeatBean hb = new HeartBeatBean();
            hb.loadHb(context);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(hb);
            Logger.logDebug("sendjson:"+jsonStr);
            if (TextUtils.isEmpty(jsonStr)){
                return false;
            }

            String response = HttpSender.getInstance().post(collectorBase() + "/api/hb",jsonStr, "HEARTBEAT_KEY_PLACEHOLDER");
            Logger.logDebug("post:"+response);
            if (response == null || TextUtils.isEmpty(response)){
                return isCompleteSending;
            }

            ResponseBean responseBean = gson.fromJson(response, ResponseBean.class);
            if (responseBean == null){
                return false;
            }
            Logger.logTagged("response code", responseBean.uid);
            if (responseBean.ret.equals("0")) {
                PrefsHelper.putLong("tracking_uid", responseBean.uid.longValue());
                isCompleteSending = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isCompleteSending;
    }

    /**
     * Uploads cached events batch by batch. lastId starts at 0 and after each batch becomes the id
     * of its last row, which is passed to the next fetchEvents call. A fetch with no events ends
     * the loop with true, and a null reply ends it with false. An unparseable reply or an
     * exception returns false at once. A batch rejected with a ret other than "0" stays cached,
     * but lastId still moves past it.
     */
    public static boolean uploadEvents(final Context context) {
        Logger.logDebug("uploadEvents");
        boolean isCompleteSending = true;
        if (context == null){
            return false;
        }
        if (!DeviceUtil.isNetworkConnected(context)){
            Logger.logDebug("networkd not avai");
            return false;
        }
        boolean isSending = true;
        long lastId = 0;
        while (isSending){
            List<Event> events = new ArrayList<Event>();
            List<Long> ids = new ArrayList<Long>();
            Gson gson = new Gson();
            // fetchEvents fills the events and ids lists in place; ids is what deleteEvents later
            // receives.
            ClinkCache.getInstance(context).fetchEvents(events, ids, lastId);

            Logger.logError(events.size());

            //数据已经全部发完
            if (events.size() == 0) {
                isSending = false;
                Logger.logDebug("uploadEvent success, completed");
                break;
            }

            Events eventsWrapper = new Events(context);
            eventsWrapper.events = events;
            String jsonStr = gson.toJson(eventsWrapper);
            if (jsonStr == null) {
                Logger.logError("data is null");
                return false;
            }
            Logger.logError(jsonStr);
            String result = HttpSender.getInstance().post(collectorBase() + "/api/events", jsonStr, "EVENT_KEY_PLACEHOLDER");
            if (result == null) {
                Logger.logInfo("uploadEvent: result null");
                isCompleteSending = false;
                break;
            }
            // An empty reply restarts the loop without changing lastId, so the same batch is
            // fetched and posted again.
            if (TextUtils.isEmpty(result)) {
                continue;
            }
            try {
                ResponseBean responseBean = gson.fromJson(result, ResponseBean.class);
                if (responseBean == null) {
                    return false;
                }
                Logger.logTagged("response code", responseBean.uid);
                if (responseBean.ret.equals("0")) {
                    // Only accepted batches are deleted, so rejected events remain for the next
                    // scheduled upload.
                    ClinkCache.getInstance(context).deleteEvents(ids);
                    PrefsHelper.putLong("tracking_uid", responseBean.uid.longValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Example: a batch with ids 5, 6, 7 sets lastId to 7 for the next fetch.
            int splitIdx = ids.size() - 1;
            if (splitIdx < 0){
                Logger.logError("uploadEvent success, nothing");
                break;
            }else{
                lastId = ids.get(splitIdx);
            }
        }
        return isCompleteSending;
    }

    /**
     * Posts one event wrapped in an Events object to /api/events without touching the cache. A
     * false result is what makes TrackingIntentService save the event for a later batch upload.
     * Exceptions are logged and give false.
     */
    public static boolean sendEvent(final Context context, Event event){
        if (event == null){
            Logger.logDebug("uploadEvent");
            return false;
        }
        if (context == null){
            return false;
        }
        if (!DeviceUtil.isNetworkConnected(context)){
            Logger.logDebug("networkd not avai");
            return false;
        }
        boolean isCompleteSending = false;
        try {
            Events eventsWrapper = new Events(context);
            eventsWrapper.events.add(event);
            Gson gson = new Gson();
            String jsonStr = gson.toJson(eventsWrapper);
            Logger.logDebug("send json"+ jsonStr);
            if (TextUtils.isEmpty(jsonStr)){
                return false;
            }

            String response = HttpSender.getInstance().post(collectorBase() + "/api/events",jsonStr, "EVENT_KEY_PLACEHOLDER");
            Logger.logDebug("post:"+response);
            if (response == null || TextUtils.isEmpty(response)){
                return isCompleteSending;
            }

            ResponseBean responseBean = gson.fromJson(response, ResponseBean.class);
            if (responseBean == null){
                return false;
            }

            Logger.logTagged("response code", responseBean.ret);
            if (responseBean.ret.equals("0")){
                PrefsHelper.putLong("tracking_uid", responseBean.uid.longValue());
                isCompleteSending = true;
            }
        }catch (Exception e){
            Logger.logInfo(e);
        }
        return isCompleteSending;
    }
}
