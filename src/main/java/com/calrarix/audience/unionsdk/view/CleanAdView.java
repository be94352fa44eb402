/*
 * Shows one native ad as an icon, title, description and call-to-action button, inflated from
 * layout_clean_ad_view into this LinearLayout. bindAdData fills the views and, only for the
 * "facebook" ad type, loads the ad-choices icon and binds it through the item. Click and
 * impression handling is left to the AdItem: trackView registers the given view together with the
 * button, and the listener setters forward straight to the item, so each needs bindAdData to have
 * stored a non-null item first.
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

public class CleanAdView extends LinearLayout implements AdView {
    private Context context;
    private AdItem adData;
    /**
     * Only compared with "facebook"; a null value throws in bindAdData after the layout is added.
     */
    private String adType;
    private CancelAdListener cancelAdListener;
    /**
     * Kept as a field because trackView passes it to the item as the second registered view.
     */
    private Button ctaButton;

    public CleanAdView(Context context, String adType) {
        super(context);
        this.context = context;
        this.adType = adType;
    }

    @Override
    public void bindAdData(AdItem adData) {
        // Null input returns before inflating, leaving adData null for the later calls.
        if (adData == null) {
            return;
        }
        this.adData = adData;

        // getContext() here and the context field used by Picasso both come from the constructor
        // argument.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View adView = inflater.inflate(R.layout.layout_clean_ad_view, null);
        ImageView fbIcon = (ImageView) adView.findViewById(R.id.fbIcon);
        ImageView icon = (ImageView) adView.findViewById(R.id.icon);
        TextView title = (TextView) adView.findViewById(R.id.title);
        TextView subTitle = (TextView) adView.findViewById(R.id.subTitle);
        ctaButton = (Button) adView.findViewById(R.id.ctaBtn);


        String url = this.adData.getIconUrl();
        // Only http or https icon URLs are loaded, with corners rounded by
        // RoundedCornerTransform(8).
        if (URLUtil.isNetworkUrl(url)) {
            Picasso.with(context)
                    .load(url)
                    .transform(new RoundedCornerTransform(8))
                    .into(icon);
        }

        title.setText(this.adData.getTitle());
        subTitle.setText(this.adData.getDescription());
        ctaButton.setText(this.adData.getCallToAction());


        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Fills the width and wraps the height; calling bindAdData again appends a second layout.
        addView(adView, layoutParams);
        if (adType.equals("facebook")) {
            String fbIconUrl = this.adData.getAdChoicesUrl();
            // The icon is loaded and bindAdChoices called only when the URL is http or https.
            if (URLUtil.isNetworkUrl(fbIconUrl)) {
                Picasso.with(context)
                        .load(fbIconUrl)
                        .into(fbIcon);
                this.adData.bindAdChoices(getContext(), fbIcon);
            }
        }
    }

    public String getIconUrl() {
        if (adData != null) {
            return adData.getIconUrl();
        } else {
            return null;
        }
    }

    public String getFeaturePicUrl() {
        // Always null for this view.
        return null;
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
        // Registers whatever view the caller passes plus the CTA button; before bindAdData both
        // adData and ctaButton are null.
        adData.registerViews(view, ctaButton);
    }
}
