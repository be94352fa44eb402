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
    private AdPlacement adRequest;
    private String adUnitId;
    private int retryCount;
    private Context context;
    private AdLoadListener callback;

    public BannerAdLoader(Context context, AdPlacement adRequest, String adUnitId, int index) {
        this.adUnitId = adUnitId;
        retryCount = index;
        this.context = context;
        this.adRequest = adRequest;
    }


    private AdViewLoadListener adListener = new AdViewLoadListener() {
        @Override
        public void onAdLoaded(View adView) {

            Logger.logDebug("onBannerAdViewLoaded");
            if (callback != null) {

                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeAllViewsInLayout();
                }

                AdViewHolder item = new AdViewHolder(adView,adRequest,System.currentTimeMillis());
                callback.onAdLoaded(item);
            }
        }

        @Override
        public void onAdError(int errCode) {

            Logger.logDebug("onAdError");
            if (callback != null) {
                AdConfigManager.getInstance().loadAd(context, adRequest, retryCount + 1, callback);
            }
        }
    };


    public void load(AdLoadListener listener) {
        this.callback = listener;

        AdmobBannerAd baiduBannerAd = new AdmobBannerAd(context,adUnitId, adListener, adRequest);
        baiduBannerAd.load();
    }


}
