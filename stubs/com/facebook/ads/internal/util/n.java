/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads.internal.util;

import android.content.Context;

import java.util.List;

/** Media cache: nothing is fetched; the callback runs at once. */
public class n {
    public static void a(Context context, List<String> urls, m callback) {
        callback.a();
    }
}
