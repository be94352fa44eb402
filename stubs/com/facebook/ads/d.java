/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads;

/** An ad error: code a(), message b(). */
public class d {
    public static final d e = new d(2001, "Ad was not loaded");
    public static final d NO_FILL = new d(1001, "No fill");

    private final int code;
    private final String message;

    public d(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
