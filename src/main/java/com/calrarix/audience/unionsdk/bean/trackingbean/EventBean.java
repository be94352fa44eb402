/*
 * Holder that wraps an Events value in a single field named event.
 */
package com.calrarix.audience.unionsdk.bean.trackingbean;

public class EventBean {

	public Events event;


}
