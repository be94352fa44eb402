/*
 * Heartbeat payload: loadHb sets the uid and local time, then fills the remaining fields through
 * the inherited loadInfo.
 */
package com.calrarix.audience.unionsdk.bean.trackingbean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

public class HeartBeatBean extends BaseInfoBean {

    public Long uid;
    @SerializedName("local_time")
    public String localTIme;

    public void loadHb(Context context) {
        // Reads the stored tracking uid; the value is 0 when none has been saved yet.
        uid = PrefsHelper.getLong("tracking_uid", 0L);
        localTIme = DeviceUtil.getCurrentDateTime();
        loadInfo(context);
    }
}
