/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.adapters.s;

import java.util.List;

/** A native ad; loading it reports no fill to its listener. */
public class NativeAd implements b {

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE
    }

    /** A text or image of the ad: a() is its value. */
    public static class a_2 {
        private final String value;

        public a_2(String value) {
            this.value = value;
        }

        public String a() {
            return value;
        }
    }

    /** A star rating: a() of b(). */
    public static class b {
        public double a() {
            return 0;
        }

        public double b() {
            return 5;
        }
    }

    private e listener;

    public NativeAd(Context context, String placementId) {
    }

    public NativeAd(NativeAd other) {
    }

    public NativeAd(Context context, s data, Object extra) {
    }

    public void a(e adListener) {
        listener = adListener;
    }

    public void a() {
        if (listener != null) {
            listener.a(this, d.NO_FILL);
        }
    }

    public void a(View view) {
    }

    public void a(View view, List<View> clickableViews) {
    }

    public void a(View.OnTouchListener touchListener) {
    }

    public a_2 c() {
        return null;
    }

    public a_2 d() {
        return null;
    }

    public String e() {
        return null;
    }

    public String f() {
        return null;
    }

    public String g() {
        return null;
    }

    public NativeAd.b h() {
        return null;
    }

    public String i() {
        return null;
    }

    public a_2 j() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String k() {
        return null;
    }
}
