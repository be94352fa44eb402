/*
 * Shows one native ad with cover, icon, title, description and call-to-action button, using the
 * same layout_common_adview resource as ClinkAdView but with no network-specific click wiring.
 * bindAdData fills the views, and click and impression handling is then left to the AdItem:
 * trackView registers the given view, and the listener setters forward to the item. Every setter
 * and trackView dereferences adData, so bindAdData must have run with a non-null item first.
 */
package com.calrarix.audience.unionsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.calrarix.audience.unionsdk.callback.AdClickListener;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdView;
import com.calrarix.audience.unionsdk.callback.CancelAdListener;
import com.calrarix.audience.unionsdk.util.RoundedCornerTransform;

import com.squareup.picasso.Picasso;

public class CommonAdView extends LinearLayout implements AdView {
    private Context context;
    private AdItem adData;
    private String adType;
    private CancelAdListener cancelAdListener;
    private Button ctaButton;
    private AdClickListener adClickListener;

    public CommonAdView(Context context, String adType) {
        super(context);
        this.context = context;
        this.adType = adType;
    }

    @Override
    public void bindAdData(AdItem adData) {
        // Null input leaves the view empty and adData null.
        if (adData == null) {
            return;
        }
        this.adData = adData;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View adView = inflater.inflate(R.layout.layout_common_adview, null);
        ImageView fbCover = (ImageView) adView.findViewById(R.id.fb_cover);
        // This view receives the icon URL and fbCover the banner URL.
        ImageView fbIcon = (ImageView) adView.findViewById(R.id.fb_icon);

        TextView title = (TextView) adView.findViewById(R.id.title);
        TextView subTitle = (TextView) adView.findViewById(R.id.subTitle);
        ctaButton = (Button) adView.findViewById(R.id.ctaBtn);

        String iconUrl = this.adData.getIconUrl();
        String coverUrl = this.adData.getBannerUrl();

        // Images load only from http or https URLs; only the icon is rounded by
        // RoundedCornerTransform(8).
        if (URLUtil.isNetworkUrl(iconUrl)) {
            Picasso.with(context)
                    .load(iconUrl)
                    .transform(new RoundedCornerTransform(8))
                    .into(fbIcon);
        }

        if (URLUtil.isNetworkUrl(coverUrl)) {
            Picasso.with(context).load(coverUrl).into(fbCover);
        }

        title.setText(this.adData.getTitle());
        subTitle.setText(this.adData.getDescription());
        ctaButton.setText(this.adData.getCallToAction());


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Full width, wrapped height; a second bind appends a second layout.
        addView(adView, layoutParams);

    }

    public String getIconUrl() {
        if (adData != null) {
            return adData.getIconUrl();
        } else {
            return null;
        }
    }

    public String getFeaturePicUrl() {
        // Always null, even though a banner URL may be shown.
        return null;
    }

    @Override
    public void setOnCancelAdListener(CancelAdListener cancelAdListener) {
        this.cancelAdListener = cancelAdListener;
    }

    @Override
    public void setOnAdClickListener(AdClickListener adClickListener) {
        // The listener is handed to the item, which decides when it fires.
        adData.setClickListener(adClickListener);
        this.adClickListener = adClickListener;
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
        // Unlike CleanAdView, no button is passed as the second view; only the given view is
        // registered.
        adData.registerViews(view, null);
    }


}
