/*
 * Adapts a Facebook NativeAd to the SDK's AdItem interface. Its getters pass through values from
 * the wrapped ad, substituting an empty string where a nested value is null. registerViews and
 * setClickListener install ad listeners whose b callback reports a click to an AdClickListener.
 * The star rating is fixed once in the constructor, and bindAdChoices makes a whole view open
 * getClickUrl() in an external activity.
 */
package com.calrarix.audience.unionsdk.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.b;
import com.facebook.ads.d;
import com.facebook.ads.e;
import com.calrarix.audience.unionsdk.callback.AdClickListener;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdPlacement;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAd implements AdItem {
  private double starRating = 4.5;
  private NativeAd nativeAd;
  private AdPlacement placement;
  private long loadTime;
  private String placementId;
  private View.OnClickListener clickListener;
  private AdClickListener adClickListener;

  public FacebookNativeAd(NativeAd nativeAd, AdPlacement placement, long loadTime, String placementId) {
    this.nativeAd = nativeAd;
    this.placement = placement;
    this.loadTime = loadTime;
    this.placementId = placementId;
    // If nativeAd.h() gives null, a random rating is drawn; otherwise the rating is scaled from
    // the two values it carries.
    NativeAd.b starRateAdxInfo = nativeAd.h();
    if (starRateAdxInfo == null) {
      // no rating supplied: use a random one of at least 3
      starRating = Math.random() * 5d;
      // The first draw lies in [0, 5); a value such as 1.2 is below 3 and is replaced by a second
      // draw in [3, 5), so a random rating always falls in [3, 5).
      if (starRating < 3d) {
        starRating = Math.random() * 2d + 3d;
      }
    } else {
      // Scales a() by 5 / b(): for example, 4 and 5 give 4.0, and 8 and 10 also give 4.0.
      starRating = starRateAdxInfo.a() * 5d / starRateAdxInfo.b();
    }
  }

  @Override public String getTitle() {
    NativeAd.a_2 adHeadline = nativeAd.d();
    return adHeadline != null ? adHeadline.a() : "";
  }

  @Override public String getDescription() {
    NativeAd.a_2 adBodyText = nativeAd.c();
    return adBodyText != null ? adBodyText.a() : "";
  }

  @Override public String getBannerUrl() {
    return nativeAd.f();
  }

  @Override public String getIconUrl() {
    return nativeAd.e();
  }

  @Override public String getCallToAction() {
    return nativeAd.g();
  }

  public String getAdvertiserName() {
    return nativeAd.i();
  }

  @Override public void registerViews(View clickableView, View mediaView) {
    // When both views are given, they are passed together as a clickable list along with the media
    // view; otherwise whichever single view is non-null is passed alone.
    if (clickableView != null && mediaView != null) {
      List<View> clickableViews = new ArrayList<>();
      clickableViews.add(clickableView);
      clickableViews.add(mediaView);
      nativeAd.a(mediaView, clickableViews);
    } else if (clickableView != null) {
      nativeAd.a(clickableView);
    } else if (mediaView != null) {
      nativeAd.a(mediaView);
    }

    nativeAd.a(new e() {
      @Override public void a(b ad, d error) {

      }

      @Override public void a(b ad) {

      }

      // adClickListener is read when the callback fires, so a listener stored later through
      // setClickListener is still the one notified.
      @Override public void b(b ad) {
        if (adClickListener != null) {
          adClickListener.onAdClick();
        }
      }
    });
  }

  @Override public String getAdChoicesUrl() {
    return nativeAd.j() != null ? nativeAd.j().a() : "";
  }

  @Override public String getId() {
    return nativeAd.getId();
  }

  public String getClickUrl() {
    return nativeAd.k();
  }

  @Override
  public void bindAdChoices(final Context context, View rootView) {
    // A tap first notifies the listener stored by setOnClickListener, then starts an ACTION_VIEW
    // intent for getClickUrl(); FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that
    // is not an Activity.
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (FacebookNativeAd.this.clickListener != null) {
          FacebookNativeAd.this.clickListener.onClick(v);
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getClickUrl()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    });
  }

  @Override public void setClickListener(final AdClickListener listener) {
    // Also stored in adClickListener so that the callback installed by registerViews reaches the
    // same listener.
    adClickListener = listener;
    nativeAd.a(new e() {
      @Override public void a(b ad, d error) {

      }

      @Override public void a(b ad) {

      }

      @Override public void b(b ad) {
        listener.onAdClick();
      }
    });
  }

  @Override public void setOnTouchListener(View.OnTouchListener touchListener) {
    nativeAd.a(touchListener);
  }

  @Override public void setOnClickListener(View.OnClickListener clickListener) {
    // Only stored here; it is called from the click handler set up in bindAdChoices.
    this.clickListener = clickListener;
  }
}
