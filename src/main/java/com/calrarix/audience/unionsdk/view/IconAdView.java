/*
 * Shows an ad as a single rounded icon from icon_ad_layout. bindAdData registers this view and the
 * icon with the AdItem right away, before the image loads or the layout is attached, so click
 * handling does not wait for trackView. The listener setters and trackView forward to the item and
 * need a prior bind with a non-null item.
 */
package com.calrarix.audience.unionsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.locker.fancy.R;
import com.calrarix.audience.unionsdk.callback.AdClickListener;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdView;
import com.calrarix.audience.unionsdk.callback.CancelAdListener;
import com.calrarix.audience.unionsdk.util.RoundedCornerTransform;

import com.squareup.picasso.Picasso;

public class IconAdView extends LinearLayout implements AdView {
    private Context context;
    private AdItem adData;
    private ImageView iconImage;
    private CancelAdListener cancelAdListener;

    /**
     * The adType argument is ignored; nothing in this view branches on the network.
     */
    public IconAdView(Context context, String adType) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindAdData(AdItem adData) {
        if (adData == null) {
            return;
        }
        this.adData = adData;
        LayoutInflater inflater = LayoutInflater.from(context);
        View adView = inflater.inflate(R.layout.icon_ad_layout, null);

        iconImage = (ImageView) adView.findViewById(R.id.ad_icon);
        // Registration happens before the icon is added to this view; the item gets this
        // LinearLayout and the icon.
        adData.registerViews(this, iconImage);
        String url = adData.getIconUrl();
        // Only http or https URLs are loaded, with corners rounded by RoundedCornerTransform(8).
        if (URLUtil.isNetworkUrl(url)) {
            Picasso.with(context)
                    .load(url)
                    .transform(new RoundedCornerTransform(8))
                    .into(iconImage);
        }

        // Uses the addView overload taking width and height directly: full width, wrapped height.
        addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public String getIconUrl() {
        if (adData != null) {
            return adData.getIconUrl();
        } else {
            return null;
        }
    }



    @Override
    public void setOnCancelAdListener(CancelAdListener cancelAdListener) {
        this.cancelAdListener = cancelAdListener;
    }

    @Override
    public void setOnAdClickListener(AdClickListener adClickListener) {
        adData.setClickListener(adClickListener);
    }

    @Override
    public void setOnPrivacyIconClickListener(OnClickListener listener) {
        adData.setOnClickListener(listener);
    }

    public void setOnAdTouchListener(OnTouchListener listener) {
        adData.setOnTouchListener(listener);
    }

    @Override
    public void trackView(View view) {
        // Registers the given view with no second view; the icon was already registered in
        // bindAdData.
        adData.registerViews(view, null);
    }

    public String getFeaturePicUrl() {
        // Always null.
        return null;
    }
}
