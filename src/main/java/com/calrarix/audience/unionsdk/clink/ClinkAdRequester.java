package com.calrarix.audience.unionsdk.clink;

import android.content.Context;

import com.calrarix.audience.unionsdk.AdConfigManager;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdListListener;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.view.AdViewFactory;

import java.util.ArrayList;
import java.util.List;

public class ClinkAdRequester {
    private Context context;
    private AdPlacement adRequest;

    private int index;
    private AdLoadListener callback;
    private String unitId;

    private AdListListener listener = new AdListListener() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onError(int resultCode) {

            if (callback != null) {
                AdConfigManager.getInstance().loadAd(context, adRequest, index + 1, callback);
            }

        }

        @Override
        public void onLoaded(List<AdItem> resultList) {

            if (callback != null) {
                if (resultList != null && resultList.size() > 0) {
                    AdItem baseNativeAd = resultList.get(0);

                                 AdViewHolder viewHolder = AdViewFactory.getInstance().createAdView(context, resultList, adRequest, unitId);

                                if (viewHolder==null){
                                    onError(1001);
                                    return;
                                }
                                callback.onAdLoaded(viewHolder);

                    return;
                }


                onError(1004);


            }
        }
    };


    public ClinkAdRequester(Context context, AdPlacement adRequest, int retryCount,String unitId) {
        this.context = context.getApplicationContext();
        this.adRequest = adRequest;
        this.index = retryCount;
        this.unitId = unitId;

    }

    public void request(AdLoadListener callback) {
        this.callback = callback;
        List<AdItem> homeAdItems = new ArrayList<>();

            ClinkAdLoader appCampaignAdLoader = new ClinkAdLoader(context, listener, adRequest);
            appCampaignAdLoader.loadAds();

    }



}
