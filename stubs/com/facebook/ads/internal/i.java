/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.NativeAd;
import com.facebook.ads.d;
import com.facebook.ads.internal.adapters.s;

import java.util.EnumSet;
import java.util.List;

/** Native ads manager: a() loads (no fill), b() destroys, c() starts. */
public class i {

    public interface a_2 {
        void a(List<s> data);

        void a(b_2 error);
    }

    private a_2 listener;

    public i(Context context, String placementId, e placementType, AdSize size, c type, int count,
             EnumSet<NativeAd.MediaCacheFlag> cacheFlags) {
    }

    public void a(a_2 adListener) {
        listener = adListener;
    }

    public void a() {
        if (listener != null) {
            listener.a(new b_2(d.NO_FILL));
        }
    }

    public void b() {
    }

    public void c() {
    }
}
