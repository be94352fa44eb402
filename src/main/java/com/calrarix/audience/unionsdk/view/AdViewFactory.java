/*
 * Builds the on-screen view for an ad placement. The placement name is matched against
 * HybridPlacement constants to choose one of several AdView classes. The first item of the list is
 * bound to that view, and the result is wrapped in an AdViewHolder together with the placement and
 * ad type. One shared instance is exposed through the static field and through getInstance.
 */
package com.calrarix.audience.unionsdk.view;

import android.content.Context;
import android.view.View;

import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.callback.AdView;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.core.HybridPlacement;
import com.calrarix.audience.unionsdk.util.AppContext;

import java.util.List;

public class AdViewFactory {

    /**
     * Created eagerly when the class loads; the field is public and non-final, so callers can also
     * reach it without getInstance.
     */
    public static AdViewFactory instance  = new AdViewFactory();
    public static AdViewFactory getInstance() {
        return instance;
    }

    public AdViewHolder createAdView(Context context, List<AdItem> adItems, AdPlacement placement, String adType) {
        // Only index 0 is used, so adItems must contain at least one element; get(0) throws on an
        // empty list.
        AdItem adItem = adItems.get(0);
        AdView view = null;
        // The name is compared to each constant's toString in turn, and several placements share a
        // class. For example, icon_ad, exit_ad and inappgift_ad all produce FloatingAdView. An
        // unmatched name leaves view null.
        if (placement.getName().equals(HybridPlacement.clean_ad.toString())) {
            view = new CleanAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.battery_ad.toString())) {
            view = new BatteryAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.floating_ad.toString())) {
            // floating_ad depends on the host application: when its package name equals this fixed
            // package id, CommonAdView is used instead of FloatingAdView.
            if(AppContext.getContext().getPackageName().equals("com.calrarix.callrecorder"))
            {
                view = new CommonAdView(context, adType);
            }
            else {
                view = new FloatingAdView(context, adType);
            }
        } else if (placement.getName().equals(HybridPlacement.intersitial_ad.toString())) {
            //全屏广告 (信息流广告)
            view = new InterstitialAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.icon_ad.toString())) {
            view = new FloatingAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.exit_ad.toString())) {
            view = new FloatingAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.cleanicon_ad.toString())) {
            view = new IconAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.applock_ad.toString())) {
            view = new CommonAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.lockscreen_ad.toString())) {
            view = new ClinkAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.weather_ad.toString())) {
            view = new CommonAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.tools_ad.toString())) {
            view = new AdContentView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.inappgift_ad.toString())) {
            view = new FloatingAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.fast_clean_ad.toString())) {
            view = new CommonAdView(context, adType);
        } else if (placement.getName().equals(HybridPlacement.deep_clean_ad.toString())) {
            view = new CommonAdView(context, adType);
        }


        AdViewHolder holder = null;

        if(view != null) {
            // The view is bound before it is wrapped, so a holder never holds an empty view. The
            // cast needs the chosen AdView class to also be a View. An unmatched placement skips
            // both steps and the method returns null.
            view.bindAdData(adItem);
            holder = new AdViewHolder((View)view, placement, adType);
        }
        return holder;
    }


}
