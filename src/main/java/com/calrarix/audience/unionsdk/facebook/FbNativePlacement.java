/*
 * Loads a Facebook native ad for one placement and delivers it either as a built AdViewHolder or
 * as a raw list of AdItems, depending on which load method was called. Each call first tries one
 * ad from AdCache and otherwise starts an FbNativeAdLoader, whose results come back through
 * loadListener. In view mode a failure calls AdConfigManager.loadAd with flowIndex + 1; in list
 * mode the error code goes to the AdLoadCallback.
 */
package com.calrarix.audience.unionsdk.facebook;

import android.content.Context;

import com.calrarix.audience.unionsdk.AdConfigManager;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdListListener;
import com.calrarix.audience.unionsdk.callback.AdLoadCallback;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.core.AdCache;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.view.AdViewFactory;

import java.util.ArrayList;
import java.util.List;

public class FbNativePlacement {
    private Context context;
    private int flowIndex;
    private AdPlacement placement;
    private String placementId;
    private String adType;
    private AdLoadCallback listCallback;
    private AdLoadListener viewCallback;
    /**
     * The callback fields are read when loadListener fires, so it follows whichever load method
     * ran last; each load method clears the other callback, so at most one of them is set.
     */
    private AdListListener loadListener = new AdListListener() {
        @Override public void onLoaded() {

        }

        @Override public void onLoaded(List<AdItem> adItems) {
            // A null context, or a null or empty list, returns without calling any callback, so
            // neither success nor the fallback happens.
            if (context == null || adItems == null || adItems.size() <= 0) {
                return;
            }

            if (viewCallback != null) {
                AdViewHolder adViewHolder = AdViewFactory.getInstance().createAdView(context, adItems, placement, adType);
                if (adViewHolder != null) {
                    viewCallback.onAdLoaded(adViewHolder);
                    Logger.logDebug("send fb adview success");
                    AdConfigManager.trackEvent("LOAD_FACEBOOK_ADVIEW_SUCCESS");
                } else {
                    // 1001 is used when AdViewFactory returns null; in view mode onError ignores
                    // the code. When both callbacks are null, 1004 reaches onError, which then
                    // does nothing.
                    onError(1001);
                }
            } else if (listCallback != null) {
                listCallback.onLoaded(adItems);
            } else {
                onError(1004);
            }
        }

        @Override public void onError(int errCode) {
            // fall through to the next configured ad source
            if (viewCallback != null) {
                AdConfigManager.getInstance().loadAd(context, placement, flowIndex + 1, viewCallback);
            } else if (listCallback != null) {
                listCallback.onFailed(errCode);
            }
        }
    };

    public FbNativePlacement(Context context, AdPlacement placement, String placementId, int flowIndex, String adType) {
        Logger.logDebug("FbNativePlacement");
        this.context = context;
        this.placement = placement;
        this.placementId = placementId;
        this.flowIndex = flowIndex;
        this.adType = adType;
    }

    public void loadWithViewCallback(AdLoadListener callback) {
        listCallback = null;
        viewCallback =  callback;

        List<AdItem> adList = new ArrayList<>();
        AdItem item = AdCache.getInstance().obtain(placement);
        if (item != null) {
            adList.add(item);
        }

        FbNativeAdLoader loader;
        if (adList.size() > 0) {
            // On a cache hit the cached ad is delivered at once, and a loader with a null callback
            // still runs; it only refills AdCache and never calls back.
            loadListener.onLoaded(adList);
            loader = new FbNativeAdLoader(context, null, placement, placementId, 1, false);
        } else {
            loader = new FbNativeAdLoader(context, loadListener, placement, placementId, 1, false);
        }
        loader.loadAds();
    }

    public void loadWithListCallback(AdLoadCallback callback) {
        viewCallback = null;
        listCallback =  callback;

        List<AdItem> adList = new ArrayList<>();
        AdItem item = AdCache.getInstance().obtain(placement);
        if (item != null) {
            adList.add(item);
        }

        // Unlike view mode, list mode requests no further ads when the cache supplies one.
        if (adList.size() > 0) {
            listCallback.onLoaded(adList);
        } else {
            FbNativeAdLoader loader = new FbNativeAdLoader(context, loadListener, placement, placementId, 1, false);
            loader.loadAds();
        }
    }
}
