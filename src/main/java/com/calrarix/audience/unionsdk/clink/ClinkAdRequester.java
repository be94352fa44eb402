/*
 * Connects ClinkAdLoader to the placement flow. A loaded offer list is turned into a view by
 * AdViewFactory and passed to the AdLoadListener. On any error it asks AdConfigManager to load the
 * placement with the next flow index. Call request first, because it sets the callback.
 */
package com.calrarix.audience.unionsdk.clink;

import android.content.Context;

import com.calrarix.audience.unionsdk.AdConfigManager;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdListListener;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.view.AdViewFactory;

import java.util.List;

public class ClinkAdRequester {
    private Context context;
    private AdPlacement placement;

    private int flowIndex;
    private AdLoadListener callback;
    private String adType;

    /**
     * The onLoaded overload with no arguments does nothing; results arrive through the list
     * overload.
     */
    private AdListListener listener = new AdListListener() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onError(int resultCode) {

            if (callback != null) {
                AdConfigManager.getInstance().loadAd(context, placement, flowIndex + 1, callback);
            }

        }

        @Override
        public void onLoaded(List<AdItem> resultList) {

            if (callback != null) {
                if (resultList != null && resultList.size() > 0) {
                                 // If the factory returns a null holder, this is handled as error
                                 // 1001, which also moves to the next flow index.
                                 AdViewHolder viewHolder = AdViewFactory.getInstance().createAdView(context, resultList, placement, adType);

                                if (viewHolder==null){
                                    onError(1001);
                                    return;
                                }
                                callback.onAdLoaded(viewHolder);

                    return;
                }


                // A null or empty result list becomes error 1004 and takes the same fallback.
                onError(1004);


            }
        }
    };


    public ClinkAdRequester(Context context, AdPlacement placement, int flowIndex,String adType) {
        // Stores the application context, which outlives any Activity passed in.
        this.context = context.getApplicationContext();
        this.placement = placement;
        this.flowIndex = flowIndex;
        this.adType = adType;

    }

    public void request(AdLoadListener callback) {
        this.callback = callback;
        // Creates a new loader for each request; all loaders share its static appContext.
        new ClinkAdLoader(context, listener, placement).loadAds();

    }



}
