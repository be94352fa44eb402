package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.b_2;

/**
 * Ad format for showing interstitial (full screen ads)
 */
public class h implements b {

    private final static com.facebook.ads.internal.c a =
            com.facebook.ads.internal.c.ADS;
    private final Context b;
    private final String c_3;
    private com.facebook.ads.internal.h d_3;
    private i g;
    private boolean e;
    private boolean f;
    private g h_2;

    /**
     * Creates an interstitial using the context and placementId
     *
     * @param context     Application or Activity context
     * @param placementId Facebook's placement id
     */
    public h(Context context, String placementId) {
        b = context;
        c_3 = placementId;
    }

    /**
     * Load an interstitial ad
     */
    public void a() {
        e = false;
        if (f) {
            throw new IllegalStateException(
                    "InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        }

        // a previous controller exists. We will destroy and recreate it.
        if (d_3 != null) {
            d_3.d();
            d_3 = null;
        }
        AdSize size = com.facebook.ads.AdSize.INTERSTITIAL;
        com.facebook.ads.internal.e placementType = com.facebook.ads.internal.util.h.a(com.facebook.ads.AdSize.INTERSTITIAL);
        d_3 = new com.facebook.ads.internal.h(b, c_3, placementType, size, a, 1, true);
        d_3.a(new com.facebook.ads.internal.a_2() {
            @Override
            public void a() {
                h.this.e = true;
                if (h.this.g != null) {
                    h.this.g.a(h.this);
                }

            }


            @Override
            public void a(View view) {
            }

            @Override
            public void a(b_2 adError) {
                if (h.this.g != null) {
                    h.this.g.a(h.this, adError.b());
                }

            }

            @Override
            public void b() {
                if (h.this.g != null) {
                    h.this.g.b(h.this);
                }

            }

            @Override
            public void c() {
                if (h.this.h_2 != null) {
                    h.this.h_2.e(h.this);
                }

                if (h.this.g instanceof g && h.this.g != h.this.h_2) {
                    ((g) h.this.g).e(h.this);
                }

            }


            @Override
            public void d() {
                if (h.this.g !=  null) {
                    h.this.g.c(h.this);
                }

            }

            @Override
            public void e() {

                h.this.f = false;

                if (h.this.d_3 != null) {
                    h.this.d_3.d();
                    h.this.d_3 = null;
                }

                if (h.this.g != null) {
                    h.this.g.d(h.this);
                }

            }


        });
        d_3.b();
    }

    /**
     * Set an interstitial ad listener.
     *
     * @param listener an interstitial ad listener.
     */
    public void a(i listener) {
        g = listener;
    }

    /**
     * Shows an interstitial on the screen
     */
    public boolean b() {
        if (!e) {
            if (g != null) {
                g.a(this, d.e);
            }
            return false;
        }
        d_3.c();
        f = true;
        e = false; // we don't allow showing an interstitial twice.
        return true;
    }
}
