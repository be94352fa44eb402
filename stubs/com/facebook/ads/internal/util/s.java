/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads.internal.util;

/** Empty-string check. */
public class s {
    public static boolean a(String value) {
        return value == null || value.length() == 0;
    }
}
