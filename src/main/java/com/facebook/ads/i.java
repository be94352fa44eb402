package com.facebook.ads;

public interface i extends e {
    /**
     * Interstitial ad dismissed from screen
     */
    void d(b ad);

    /**
     * Interstitial ad displayed on screen
     */
    void c(b ad);
}
