/*
 * Loads one AdMob banner for a placement and passes it to an AdLoadListener. On failure it gives
 * the same placement back to AdConfigManager with the next flow index, so loading moves on to the
 * next configured source. Call load first, because it sets the callback that the listener checks.
 */
package com.calrarix.audience.unionsdk.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calrarix.audience.unionsdk.AdConfigManager;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.util.Logger;

public class BannerAdLoader {
    private AdPlacement placement;
    private String adUnitId;
    /**
     * Position of this source in the placement's flow; an error makes the loader try flowIndex +
     * 1.
     */
    private int flowIndex;
    private Context context;
    private AdLoadListener callback;

    public BannerAdLoader(Context context, AdPlacement placement, String adUnitId, int flowIndex) {
        this.adUnitId = adUnitId;
        this.flowIndex = flowIndex;
        this.context = context;
        this.placement = placement;
    }


    private AdViewLoadListener adListener = new AdViewLoadListener() {
        @Override
        public void onAdLoaded(View adView) {

            Logger.logDebug("onBannerAdViewLoaded");
            if (callback != null) {

                // A view can have only one parent, so a view still attached to an earlier
                // container is detached here before the caller adds it elsewhere.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeAllViewsInLayout();
                }

                // The holder records the time the view finished loading.
                callback.onAdLoaded(new AdViewHolder(adView,placement,System.currentTimeMillis()));
            }
        }

        @Override
        public void onAdError(int errCode) {

            Logger.logDebug("onAdError");
            if (callback != null) {
                // The same unit is not retried and the error code is not used; the next flow entry
                // gets the same callback.
                AdConfigManager.getInstance().loadAd(context, placement, flowIndex + 1, callback);
            }
        }
    };


    public void load(AdLoadListener listener) {
        this.callback = listener;

        new AdmobBannerAd(context,adUnitId, adListener, placement).load();
    }


}
