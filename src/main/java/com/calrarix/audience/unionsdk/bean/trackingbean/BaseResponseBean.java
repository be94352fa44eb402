/*
 * Common response fields: a return status string and error text.
 */
package com.calrarix.audience.unionsdk.bean.trackingbean;

public class BaseResponseBean {
  public   String ret;
  public   String errorInfo;

}
