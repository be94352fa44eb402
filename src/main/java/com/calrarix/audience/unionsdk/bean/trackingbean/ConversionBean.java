/*
 * Adds install attribution values to the base device info: the publisher id, the UTM parameters
 * and the installer package. These are read from stored preferences before the base fields are
 * filled.
 */
package com.calrarix.audience.unionsdk.bean.trackingbean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

public class ConversionBean extends BaseInfoBean {


    @SerializedName("installer")
    public String installer;
  /**
   * Sent under the JSON key pub_id, but read from the preference key af_siteid.
   */
  @SerializedName("pub_id")
    public String pubid;

    @SerializedName("utm_source")
    public String utmSource;

    @SerializedName("utm_term")
    public String utmTerm;

    @SerializedName("utm_medium")
    public String utmMedium;

   @SerializedName("utm_content")
    public String utmContent;

    @SerializedName("utm_campaign")
    public String utmCampaign;


    /**
     * Each missing preference comes back as the "" default passed here. loadInfo runs last; it
     * touches none of the attribution fields, so the order of the two steps does not change the
     * result.
     */
    public void loadConversionBean(Context context){
        pubid = PrefsHelper.getString("af_siteid","");
        utmSource = PrefsHelper.getString("utm_source","");
        utmTerm = PrefsHelper.getString("utm_term","");
        utmMedium = PrefsHelper.getString("utm_medium","");
        utmContent = PrefsHelper.getString("utm_content","");

        utmCampaign = PrefsHelper.getString("utm_campaign","");
        // Queries AppContext instead of the context argument, and asks for the installer twice. A
        // null or empty name is stored as "".
        installer = TextUtils.isEmpty(DeviceUtil.getInstallerPackageName(AppContext.getContext()))?"":DeviceUtil.getInstallerPackageName(AppContext.getContext());

        loadInfo(context);
    }


}
