/*
 * Wraps a controller so that a single full-screen ad can be loaded and shown, and passes the
 * controller's callbacks on to a listener. a() throws if an ad is being displayed. Otherwise it
 * discards any earlier controller, builds a new one for interstitial size with a count of 1,
 * registers a callback object and then calls controller.b(). The loaded and displaying flags join
 * the callbacks to b(): the load callback allows one show, b() uses up that show and marks the ad
 * as displaying, and the dismiss callback clears displaying and drops the controller.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.b_2;

/**
 * Ad format for showing interstitial (full screen ads)
 */
public class h implements b {

    private final static com.facebook.ads.internal.c AD_TYPE =
            com.facebook.ads.internal.c.ADS;
    private final Context context;
    private final String placementId;
    private com.facebook.ads.internal.h controller;
    private i listener;
    private boolean loaded;
    private boolean displaying;
    private g impressionListener;

    /**
     * Creates an interstitial using the context and placementId
     *
     * @param context     Application or Activity context
     * @param placementId Facebook's placement id
     */
    public h(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Load an interstitial ad
     */
    public void a() {
        // loaded is cleared before the displaying check, so b() refuses to show until the new
        // controller's load callback sets it again, even if this call then throws.
        loaded = false;
        if (displaying) {
            throw new IllegalStateException(
                    "InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }

        // a previous controller exists. We will destroy and recreate it.
        if (controller != null) {
            controller.d();
            controller = null;
        }
        AdSize size = com.facebook.ads.AdSize.INTERSTITIAL;
        com.facebook.ads.internal.e placementType = com.facebook.ads.internal.util.h.a(com.facebook.ads.AdSize.INTERSTITIAL);
        controller = new com.facebook.ads.internal.h(context, placementId, placementType, size, AD_TYPE, 1, true);
        controller.a(new com.facebook.ads.internal.a_2() {
            @Override
            public void a() {
                // Only this callback sets loaded, so b() succeeds only after a load has completed.
                h.this.loaded = true;
                if (h.this.listener != null) {
                    h.this.listener.a(h.this);
                }

            }


            @Override
            public void a(View view) {
            }

            @Override
            public void a(b_2 adError) {
                if (h.this.listener != null) {
                    h.this.listener.a(h.this, adError.b());
                }

            }

            @Override
            public void b() {
                if (h.this.listener != null) {
                    h.this.listener.b(h.this);
                }

            }

            @Override
            public void c() {
                if (h.this.impressionListener != null) {
                    h.this.impressionListener.e(h.this);
                }

                // A listener that also implements g is skipped here when it is the same object as
                // impressionListener, so it is not notified twice for one impression.
                if (h.this.listener instanceof g && h.this.listener != h.this.impressionListener) {
                    ((g) h.this.listener).e(h.this);
                }

            }


            @Override
            public void d() {
                if (h.this.listener !=  null) {
                    h.this.listener.c(h.this);
                }

            }

            @Override
            public void e() {

                // Clearing displaying here is what lets a() be called again without throwing.
                h.this.displaying = false;

                if (h.this.controller != null) {
                    h.this.controller.d();
                    h.this.controller = null;
                }

                if (h.this.listener != null) {
                    h.this.listener.d(h.this);
                }

            }


        });
        controller.b();
    }

    /**
     * Set an interstitial ad listener.
     *
     * @param listener an interstitial ad listener.
     */
    public void a(i listener) {
        this.listener = listener;
    }

    /**
     * Shows an interstitial on the screen
     */
    public boolean b() {
        if (!loaded) {
            if (listener != null) {
                // Showing before a load completes reports error d.e to the listener and returns
                // false instead of throwing.
                listener.a(this, d.e);
            }
            return false;
        }
        controller.c();
        displaying = true;
        // A second b() after one show therefore takes the not-loaded branch and fails until a()
        // reloads.
        loaded = false; // we don't allow showing an interstitial twice.
        return true;
    }
}
