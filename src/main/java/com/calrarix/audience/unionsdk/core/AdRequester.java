/*
 * Turns a placement and an index into its configured flow list into a load on a specific ad
 * network. getFlow maps the placement name to one section of the current config and picks the Flow
 * at that index. loadAd then builds a Facebook, AdMob or Clink loader from that Flow's type and
 * key, while loadFacebookAd starts only facebook flows and reports through a list callback. When
 * no Flow is found, the listener receives error code 1002.
 */
package com.calrarix.audience.unionsdk.core;

import android.content.Context;

import com.calrarix.audience.unionsdk.admob.BannerAdLoader;
import com.calrarix.audience.unionsdk.clink.ClinkAdRequester;
import com.calrarix.audience.unionsdk.facebook.FbNativePlacement;
import com.calrarix.audience.unionsdk.bean.BaseConfigBean;
import com.calrarix.audience.unionsdk.bean.BasePlacementConfig;
import com.calrarix.audience.unionsdk.callback.AdLoadCallback;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.util.Logger;

public class AdRequester {
    /**
     * Volatile so that a config replaced through setConfig on one thread is seen by loads started
     * on another thread.
     */
    private volatile BaseConfigBean config;
    private Context context;

    public AdRequester(Context context, BaseConfigBean config) {
        this.context = context;
        this.config = config;
    }

    public void setConfig(BaseConfigBean config) {
        this.config = config;
    }

    public BaseConfigBean getConfig() {
        return config;
    }

    public void loadAd(Context context, AdPlacement placement, int flowIndex, AdLoadListener adLoadListener) {
        BasePlacementConfig.Flow flow = getFlow(placement, flowIndex);
        if (flow != null) {
            String key = flow.key;
            String type = flow.type;
            // The type string is matched exactly; any other value matches no branch, so no loader
            // starts and the listener gets no callback.
            if (type.equals("facebook")) {
                FbNativePlacement loader = new FbNativePlacement(context, placement, key,  flowIndex, type);
                loader.loadWithViewCallback(adLoadListener);
            } else if (type.equals("admob")) {
                BannerAdLoader loader = new BannerAdLoader(context, placement, key,  flowIndex);
                loader.load(adLoadListener);
            }  else if (type.equals("clink")) {
                // The Clink loader is not given the flow key, only the placement, index and type.
                ClinkAdRequester loader = new ClinkAdRequester(context, placement, flowIndex, type);
                loader.request(adLoadListener);
            }
        } else {
            // 1002 is the code both load methods report when getFlow returns null.
            if (adLoadListener != null) {
                adLoadListener.onAdFailed(1002);
            }
        }
    }

    /**
     * Does the same lookup as loadAd, but only a facebook flow starts a load. A flow of any other
     * type ends without calling onFailed.
     */
    public void loadFacebookAd(Context context, AdLoadCallback adLoadListener, AdPlacement placement, int flowIndex) {
        BasePlacementConfig.Flow flow = getFlow(placement, flowIndex);
        if (flow != null) {
            String key = flow.key;
            String type = flow.type;
            if (type.equals("facebook")) {
                FbNativePlacement loader = new FbNativePlacement(context, placement, key,  flowIndex, type);
                loader.loadWithListCallback(adLoadListener);
            }
        } else {
            if (adLoadListener != null) {
                adLoadListener.onFailed(1002);
            }
        }
    }

    /**
     * Returns the Flow at flowIndex in the placement's section, or null in three cases: the name
     * matches no placement, reading one of the guarded sections throws, or the index is past the
     * end. Example: with three flows, flowIndex 3 gives null because 3 > 3 is false.
     */
    private BasePlacementConfig.Flow getFlow(AdPlacement adPlacement, int flowIndex) {
        // An empty default means an unmatched placement name reaches the length check and yields
        // null.
        BasePlacementConfig.Flow[] flows = new BasePlacementConfig.Flow[0];
        BasePlacementConfig.Flow flow = null;
        // Names are compared with the toString values of the HybridPlacement constants, one branch
        // per config section.
        if (adPlacement.getName().equals(HybridPlacement.battery_ad.toString())) {
            flows = config.getBatteryConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.clean_ad.toString())) {
            flows = config.getCleanConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.icon_ad.toString())) {
            flows = config.getIconConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.floating_ad.toString())) {
            flows = config.getFloatingAdConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.intersitial_ad.toString())) {
            flows = config.getIntersitialAdConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.exit_ad.toString())) {
            flows = config.getExitCleanAdConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.cleanicon_ad.toString())) {
            flows = config.getCleanIconAdConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.applock_ad.toString())) {
            flows = config.getAppLockAdConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.lockscreen_ad.toString())) {
            flows = config.getLockscreenAdConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.weather_ad.toString())) {
            flows = config.getWeatherAdConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.tools_ad.toString())) {
            flows = config.getToolsAdConfig().flows;
        } else if (adPlacement.getName().equals(HybridPlacement.inappgift_ad.toString())) {
            // Only the last three sections are guarded. Any exception while reading them, such as
            // a null section when .flows is read, becomes a null flow list instead of propagating.
            try {
                flows = config.getInappGiftConfig().flows;
            } catch (Exception e) {
                flows = null;
            }
        } else if (adPlacement.getName().equals(HybridPlacement.fast_clean_ad.toString())) {
            try {
                flows = config.getFastCleanConfig().flows;
            } catch (Exception e) {
                flows = null;
            }
        } else if (adPlacement.getName().equals(HybridPlacement.deep_clean_ad.toString())) {
            try {
                flows = config.getDeepCleanConfig().flows;
            } catch (Exception e) {
                flows = null;
            }
        }
        if (flows != null) {
            Logger.logDebug("flows " + flows.length);
            Logger.logDebug("flowIndex " + flowIndex);
        }

        if (flows != null) {
            // The bounds check makes an index past the last flow return null rather than throw.
            if (flows.length > flowIndex) {
                flow = flows[flowIndex];
            }
        }

        return flow;
    }

}
