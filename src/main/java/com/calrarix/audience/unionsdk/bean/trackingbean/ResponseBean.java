/*
 * Response that adds a uid to the base status and error fields.
 */
package com.calrarix.audience.unionsdk.bean.trackingbean;

public class ResponseBean extends BaseResponseBean {

    public Long uid;

}
