/*
 * Wraps a rendered ad view together with its placement and either a load time or a source tag, and
 * forwards listener and tracking calls to that view according to its runtime type. A call made
 * while the view is null, or is of neither supported type, is silently ignored, so callers need
 * not check the type themselves.
 */
package com.calrarix.audience.unionsdk.core;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;
import com.calrarix.audience.unionsdk.callback.AdClickListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.callback.AdView;
import com.calrarix.audience.unionsdk.callback.CancelAdListener;

public class AdViewHolder {
  private View view;
  private String source;
  private AdPlacement placement;
  private long loadTime;

  public AdViewHolder(View view, AdPlacement placement, long loadTime) {
    this.view = view;
    this.placement = placement;
    this.loadTime = loadTime;
  }

  public AdViewHolder(View view, AdPlacement placement, String source) {
    this.view = view;
    this.placement = placement;
    this.source = source;
  }

  /**
   * Returns true only when source is exactly "facebook"; holders built with the load-time
   * constructor leave source null and so always answer false.
   */
  public boolean isFacebook() {
    return TextUtils.isEmpty(source) ? false : source.equals("facebook");
  }

  public View getView() {
    return view;
  }

  public String getSource() {
    return source;
  }

  public void setOnCancelAdListener(CancelAdListener listener) {
    if (view != null && view instanceof AdView) {
      ((AdView) view).setOnCancelAdListener(listener);
    }
  }

  /**
   * For a NativeExpressAdView the listener is adapted: both the opened event and the
   * left-application event are reported to it as a click.
   */
  public void setOnAdClickListener(final AdClickListener listener) {
    if (view == null) return;
    if (view instanceof AdView) {
      ((AdView) view).setOnAdClickListener(listener);
    } else if (view instanceof NativeExpressAdView) {
      ((NativeExpressAdView) view).setAdListener(new com.google.android.gms.ads.AdListener() {
        @Override public void onAdLeftApplication() {
          super.onAdLeftApplication();
          listener.onAdClick();
        }

        @Override public void onAdOpened() {
          super.onAdOpened();
          listener.onAdClick();
        }
      });
    }
  }

  public void setOnPrivacyIconClickListener(View.OnClickListener listener) {
      if (view != null && view instanceof AdView) {
          ((AdView) view).setOnPrivacyIconClickListener(listener);
      }
  }

  /**
   * Registers the given icon through the wrapped AdView's trackView; holders whose view is not an
   * AdView ignore the call.
   */
  public void setPrivacyIconView(View icon) {
      if (view != null && view instanceof AdView) {
          ((AdView) view).trackView(icon);
      }
  }
}
