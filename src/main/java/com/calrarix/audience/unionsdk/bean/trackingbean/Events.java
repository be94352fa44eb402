/*
 * Batch envelope for tracking events. It identifies the app and device once and carries a list of
 * Event entries that starts empty.
 */
package com.calrarix.audience.unionsdk.bean.trackingbean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class Events {

    /**
     * uid : 0
     * app_ver :
     * pkgname :
     * gaid :
     * imei :
     * android_id :
     * imsi :
     */

    @SerializedName("app_ver")
    public String packageVersion;
    public String gaid;
    public String pkgname;
    public String imei;
    @SerializedName("android_id")
    public String androidId;
    public String imsi;
    /**
     * Tracking uid from the "tracking_uid" preference, 0 when none is stored.
     */
    public Long uid;
    public List<Event> events;


    /**
     * Captures the identifiers at construction; callers add to events afterwards.
     */
    public Events(Context context) {
         packageVersion = DeviceUtil.getVersionCodeString(context);

        uid = PrefsHelper.getLong("tracking_uid", 0L);

        events = new ArrayList<>();
        pkgname = context.getPackageName();
        gaid = DeviceUtil.getAdvertisingId();
        imei = DeviceUtil.getImei(context);
        androidId = DeviceUtil.getAndroidId(context);
        imsi = DeviceUtil.getSubscriberId(context);
    }

}
