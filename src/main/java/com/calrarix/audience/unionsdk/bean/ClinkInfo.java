package com.calrarix.audience.unionsdk.bean;

import com.google.gson.annotations.SerializedName;

public class ClinkInfo {


    @SerializedName("banner_url")
    public String bannerUrl;

    @SerializedName("click_url")
    public String clickUrl;

    @SerializedName("offer_id")
    public String offerId;

    public String desc;

    public String title;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("impression_url")
    public String impressionUrl;

    /**
     * Field name differs from the key, so Gson maps it to payout_model. desc, title and payout use
     * their field names.
     */
    @SerializedName("payout_model")
    public String payModel;

    @SerializedName("package_name")
    public String packageName;

    public String payout;

}
