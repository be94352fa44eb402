/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.d;

/** Interstitial controller: b() loads (no fill), c() shows, d() destroys. */
public class h {
    private a_2 listener;

    public h(Context context, String placementId, e placementType, AdSize size, c type, int count, boolean show) {
    }

    public void a(a_2 adListener) {
        listener = adListener;
    }

    public void b() {
        if (listener != null) {
            listener.a(new b_2(d.NO_FILL));
        }
    }

    public void c() {
    }

    public void d() {
    }
}
