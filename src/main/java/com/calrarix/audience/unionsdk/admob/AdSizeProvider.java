/*
 * Maps a placement's name to the AdMob banner size used for it, matched against the names of the
 * HybridPlacement constants. Most sizes take the screen width in dp minus a margin, so they follow
 * the device width.
 */
package com.calrarix.audience.unionsdk.admob;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.core.HybridPlacement;
import com.calrarix.audience.unionsdk.util.DeviceUtil;

public class AdSizeProvider {
    /**
     * A single shared instance, created eagerly; the class has no other state.
     */
    private static AdSizeProvider instance = new AdSizeProvider();

    public static AdSizeProvider getInstance() {
        return instance;
    }

    /**
     * Compares placement.getName() with each constant's toString() in order and returns on the
     * first match. For example, clean_ad on a 360 dp wide screen gives 340x165, and an unmatched
     * name falls back to a fixed 320x50.
     */
    public AdSize getAdSize(Context context, AdPlacement placement) {
        if (placement.getName().equals(HybridPlacement.clean_ad.toString())) {
            return new AdSize(DeviceUtil.getScreenWidthDp(context)-20, 165);
        } else if (placement.getName().equals(HybridPlacement.battery_ad.toString())) {
            return new AdSize(DeviceUtil.getScreenWidthDp(context)-60, 250);
        } else if (placement.getName().equals(HybridPlacement.floating_ad.toString())) {
            return new AdSize(DeviceUtil.getScreenWidthDp(context)-10, 300);
        }  else if (placement.getName().equals(HybridPlacement.inapp_ad.toString())) {
            return new AdSize(DeviceUtil.getScreenWidthDp(context)-10, 300);
        } else if (placement.getName().equals(HybridPlacement.lockscreen_ad.toString())) {
            return new AdSize(DeviceUtil.getScreenWidthDp(context)-90, 250);
        }else if(placement.getName().equals(HybridPlacement.exit_ad.toString())){
            return new AdSize(300, 300);
        }else {
            return new AdSize(320, 50);
        }
    }
}
