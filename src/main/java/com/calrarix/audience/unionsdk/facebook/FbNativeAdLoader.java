/*
 * Requests a batch of Facebook native ads for one placement, puts each result into the shared
 * AdCache, then reports to an optional AdListListener, either with ads taken from the cache or
 * with a bare notification. An AdTimeoutTimer is started in loadAds and cancelled in both the
 * success and the error callback. The constructor only wires up the callbacks; nothing is
 * requested until loadAds is called.
 */
package com.calrarix.audience.unionsdk.facebook;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.facebook.ads.k;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdListListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.core.AdCache;
import com.calrarix.audience.unionsdk.core.AdTimeoutTimer;
import com.calrarix.audience.unionsdk.core.HybridPlacement;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.Logger;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FbNativeAdLoader {
  private k nativeAdsManager;
  private String placementId;
  private AdPlacement placement;
  private AdListListener callback;
  private long requestTime;
  private AdTimeoutTimer timeoutTimer = null;

  /**
   * callback may be null, in which case loaded ads are only cached; notifyOnly selects the
   * no-argument onLoaded instead of passing a list.
   */
  public FbNativeAdLoader(Context context, final AdListListener callback, final AdPlacement placement, String placementId, int adsCount,
      final boolean notifyOnly) {
    Logger.logDebug("FbNativeAdLoader");

    this.placement = placement;
    this.placementId = placementId;
    this.timeoutTimer = new AdTimeoutTimer(callback, placement, placementId);
    this.callback = callback;
    nativeAdsManager = new k(context, placementId, adsCount);

    nativeAdsManager.a(new k.a_2() {
      @Override public void a() {
        Logger.logDebug("onAdsLoaded");
        timeoutTimer.cancel();
        int count = nativeAdsManager.b();

        for (int i = 0; i < count; i++) {
          NativeAd nativeAd = nativeAdsManager.c();
          // The six placement names listed here get an extra Picasso request built from
          // nativeAd.d().a(), on top of the nativeAd.c().a() request that every ad gets.
          if (FbNativeAdLoader.this.placement.getName().equals(HybridPlacement.battery_ad.toString()) || FbNativeAdLoader.this.placement
              .getName()
              .equals(HybridPlacement.intersitial_ad.toString()) || FbNativeAdLoader.this.placement.getName().equals(HybridPlacement.exit_ad.toString()) || FbNativeAdLoader.this.placement.getName().equals(HybridPlacement.floating_ad.toString())
              || FbNativeAdLoader.this.placement.getName().equals(HybridPlacement.lockscreen_ad.toString()) || FbNativeAdLoader.this.placement.getName().equals(HybridPlacement.weather_ad.toString())) {
            Picasso.with(AppContext.getContext()).load(nativeAd.d().a());
          }
          Picasso.with(AppContext.getContext()).load(nativeAd.c().a());
          // Each wrapped ad is stamped with requestTime from loadAds, and it is added only if
          // AdCache.contains does not already report it for this placement.
          FacebookNativeAd fbNativeAd = new FacebookNativeAd(nativeAd, placement, requestTime, placementId);
          if (!AdCache.getInstance().contains(placement, fbNativeAd)) {
            AdCache.getInstance().add(placement, fbNativeAd);
          }
        }

        if (callback != null) {
          if (!notifyOnly) {
            ArrayList<AdItem> list = new ArrayList<>();
            // The list starts with one ad obtained from the cache; when exactly one ad was loaded,
            // a second obtain result is appended, and otherwise the list is replaced by
            // AdCache.getAds(placement).
            list.add(AdCache.getInstance().obtain(placement));
            if (count == 1) {
              list.add(AdCache.getInstance().obtain(placement));
            } else {
              list = AdCache.getInstance().getAds(placement);
            }
            Logger.logDebug("on Ad Loaded");
            callback.onLoaded(list);
          } else {
            callback.onLoaded();
          }
        }
      }

      @Override public void a(com.facebook.ads.d error) {
        Logger.logDebug("onAdError" + error.b());
        timeoutTimer.cancel();

        // Failures for the interstitial and icon placements are sent as MobclickAgent events whose
        // names end with error.a(); the same code is then passed to onError.
        if (FbNativeAdLoader.this.placement.getName().equals(HybridPlacement.intersitial_ad.toString())) {
          MobclickAgent.onEvent(AppContext.getContext(), "load_intersitial_failed_" + error.a());
        }
        if (FbNativeAdLoader.this.placement.getName().equals(HybridPlacement.icon_ad.toString())) {
          MobclickAgent.onEvent(AppContext.getContext(), "load_icon_failed_" + error.a());
        }

        if (callback != null) callback.onError(error.a());
      }
    });
  }

  public void loadAds() {
    // When DeviceUtil.isFacebookInstalled returns false, no request is made and the timer never
    // starts; the callback, if there is one, receives error 4444.
    if (!DeviceUtil.isFacebookInstalled(AppContext.getContext())) {
      if (callback != null) callback.onError(4444);
      return;
    }
    timeoutTimer.start();
    nativeAdsManager.a();
    // The success callback reads requestTime when it wraps ads, and the timer is given the same
    // value as its start time.
    requestTime = System.currentTimeMillis();
    timeoutTimer.setStartTime(requestTime);
  }
}
