/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads.internal.util;

/** Click report: nothing is sent. */
public class p {
    public void execute(String url) {
    }
}
