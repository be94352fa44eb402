/*
 * Holds device, app and locale identifiers for Gson serialization, with SerializedName giving the
 * JSON keys that differ from the field names. Subclasses fill it by calling loadInfo.
 */
package com.calrarix.audience.unionsdk.bean.trackingbean;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Fields stay null, or 0 for the int fields, until loadInfo runs.
 */
public class BaseInfoBean {

    @SerializedName("android_id")
    public  String androidId;
    @SerializedName("install_date")
    public String installDate;
    public String gaid;
    public String imei;
    @SerializedName("app_ver")
    public String appversion;
    public String country;//国家码
    public String mac;
    public String macsha1;
    public String macmd5;
    public String useragent;
    public String carrier;//运营商
    public String os;
    public String model;
    public String osversion;
    public String timezone;
    public String language;
    /**
     * 1 when DeviceUtil reports Google Play installed, otherwise 0; facebook uses the same
     * encoding.
     */
    public int gpservice;
    public int facebook;
    public String pkgname;//包名
    public String ip;


    /**
     * Sets every field except ip, which keeps whatever value it already had.
     */
    public void loadInfo(Context context) {
        androidId = DeviceUtil.getAndroidId(context);
        os = "android";
        osversion = Build.VERSION.RELEASE;
        model = Build.MODEL;

        carrier = DeviceUtil.getSimOperator(context);
        appversion = DeviceUtil.getVersionCodeString(context);

        timezone = TimeZone.getDefault().getID();
        language = Locale.getDefault().getLanguage();
        // The two hashes and the raw mac field each come from a separate call to getMacAddress.
        macmd5 = DeviceUtil.md5(DeviceUtil.getMacAddress(context));
        macsha1 = DeviceUtil.sha1(DeviceUtil.getMacAddress(context));
        gaid = DeviceUtil.getAdvertisingId();
        imei = DeviceUtil.getImei(context);
        country = DeviceUtil.getCountry();
        // Reads a user agent stored earlier under the "user_agent" preference, with "" as the
        // default when none is stored.
        useragent = PrefsHelper.getString("user_agent","");

         pkgname = context.getPackageName();
         // Set from DeviceUtil.getCurrentDateTime() on each call to loadInfo.
         installDate = DeviceUtil.getCurrentDateTime();
        facebook = DeviceUtil.isFacebookInstalled(context)?1:0;
        gpservice=DeviceUtil.isGooglePlayInstalled(context)?1:0;
        mac =DeviceUtil.getMacAddress(context);
    }

}
