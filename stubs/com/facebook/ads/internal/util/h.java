/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads.internal.util;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.internal.e;

/** Placement type of an ad size; debug log. */
public class h {
    public static e a(AdSize size) {
        return e.INTERSTITIAL;
    }

    public static void a(Context context, String message) {
    }
}
