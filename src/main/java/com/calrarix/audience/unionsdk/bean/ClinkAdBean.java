/*
 * Gson target for a response that holds a status string and the list of entries under the offers
 * key.
 */
package com.calrarix.audience.unionsdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClinkAdBean {

    public String status;

    @SerializedName("offers")
    public List<ClinkInfo> adList;

}
