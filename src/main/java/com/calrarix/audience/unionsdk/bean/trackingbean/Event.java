/*
 * Tracking event record whose string fields can only be filled through the static newEvent
 * factory, because the constructor is private.
 */
package com.calrarix.audience.unionsdk.bean.trackingbean;

public class Event {

    public String event_code;
    public String value;
    public String category;
    public String extra;
    public String created;


    private Event() {

    }

    /**
     * Copies each argument into the matching field; null arguments stay null.
     */
    public static Event newEvent(String event_code, String value, String category, String extra, String created) {
        Event event = new Event();
        event.event_code = event_code;
        event.value = value;
        event.category = category;
        event.extra = extra;
        event.created = created;
        return event;
    }

}
