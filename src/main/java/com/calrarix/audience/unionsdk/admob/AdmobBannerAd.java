/*
 * Wraps an AdMob NativeExpressAdView for one placement. The constructor sizes the view through
 * AdSizeProvider, sets the unit id and attaches an AdListener, and load() then sends the request.
 * Results arrive later and are passed on to the AdViewLoadListener. Callers construct the object,
 * call load(), and wait for onAdLoaded or onAdError.
 */
package com.calrarix.audience.unionsdk.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.util.Logger;

public class AdmobBannerAd {

    private NativeExpressAdView adView;

    private AdViewLoadListener listener;
    private long lastLoadTime;
    private AdPlacement placement;

    public AdmobBannerAd(Context context, String unitId, AdViewLoadListener listener, AdPlacement placement) {
        // The view is built on the application context rather than the given context, so it keeps
        // no reference to the context passed in.
        Context applicationContext = context.getApplicationContext();
        // The size depends on the placement and comes from the shared AdSizeProvider singleton.
        AdSize adSize = AdSizeProvider.getInstance().getAdSize(applicationContext, placement);
        this.listener = listener;
        this.placement = placement;
        Logger.logDebug("admobId" + unitId);
        adView = new NativeExpressAdView(applicationContext);
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitId);
        // Only success and failure reach the listener; open, close and leave-application events
        // just run the default handlers.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logDebug("onAdFailedToLoad" + errorCode);
                super.onAdFailedToLoad(errorCode);
                // A null listener is allowed; the failure is then only logged.
                if(listener!=null){
                    listener.onAdError(errorCode);
                }
            }

            @Override
            public void onAdClosed() {

                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                Logger.logDebug("onAdmob load success");
                super.onAdLoaded();
                if (listener != null) {
                    // Passes on the same view instance configured in the constructor, ready to be
                    // added to a layout.
                    listener.onAdLoaded(adView);
                }
            }
        });
    }

    public void load() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // Set after loadAd returns, so it marks when the request was sent, not when the ad
        // arrived.
        lastLoadTime = System.currentTimeMillis();
    }
}
