/*
 * Shows one native ad with cover image, icon, title, description and a call-to-action button from
 * layout_common_adview. bindAdData fills the views and, when the ad type is "clink", makes this
 * whole view clickable: the item's click URL is read once at bind time and each tap sends it to
 * ClickDispatcher, then notifies the AdClickListener given to setOnAdClickListener. That listener
 * may be set after binding because the tap handler reads the field when tapped. trackView
 * registers views with the item only for the "facebook" type.
 */
package com.calrarix.audience.unionsdk.view;

import android.content.Context;
import android.text.TextUtils;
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
import com.calrarix.audience.unionsdk.clink.ClinkNativeAd;
import com.calrarix.audience.unionsdk.core.ClickDispatcher;
import com.calrarix.audience.unionsdk.util.RoundedCornerTransform;

import com.squareup.picasso.Picasso;

public class ClinkAdView extends LinearLayout implements AdView {
    private Context context;
    private AdItem adData;
    /**
     * Decides the click path: "clink" gets setClickHandler in bindAdData, "facebook" gets item
     * registration in trackView.
     */
    private String adType;
    private CancelAdListener cancelAdListener;
    private Button ctaButton;
    /**
     * Read on each tap, so a listener set after bindAdData still receives clicks.
     */
    private AdClickListener adClickListener;

    public ClinkAdView(Context context, String adType) {
        super(context);
        this.context = context;
        this.adType = adType;
    }

    @Override
    public void bindAdData(AdItem adData) {
        if (adData == null) {
            return;
        }
        this.adData = adData;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View adView = inflater.inflate(R.layout.layout_common_adview, null);
        ImageView fbCover = (ImageView) adView.findViewById(R.id.fb_cover);
        // This ImageView receives the icon URL, while fbCover receives the banner URL.
        ImageView fbIcon = (ImageView) adView.findViewById(R.id.fb_icon);

        TextView title = (TextView) adView.findViewById(R.id.title);
        TextView subTitle = (TextView) adView.findViewById(R.id.subTitle);
        ctaButton = (Button) adView.findViewById(R.id.ctaBtn);

        String iconUrl = this.adData.getIconUrl();
        String coverUrl = this.adData.getBannerUrl();

        // Both images load only from http or https URLs; otherwise the views keep their layout
        // defaults.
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
        // Full width, wrapped height; a repeated bind appends another copy of the layout.
        addView(adView, layoutParams);

        // Only "clink" items get this view's click listener, and the cast in setClickHandler
        // requires the item to be a ClinkNativeAd.
        if(adType.equals("clink")){
            setClickHandler();
        }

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
        // Passed to the item too, so both the item and the "clink" tap handler may report clicks.
        adData.setClickListener(adClickListener);
        this.adClickListener = adClickListener;
    }

    public void setOnAdTouchListener(OnTouchListener listener) {
        adData.setOnTouchListener(listener);
        // Types other than "facebook" also receive the touch listener on this view.
        if(!adType.equals("facebook")){
            setOnTouchListener(listener);
        }

    }

    @Override
    public void setOnPrivacyIconClickListener(OnClickListener listener) {
        adData.setOnClickListener(listener);
    }

    private void setClickHandler(){
        // Captured once, so a click URL that changes on the item after binding is not seen.
        final String clickUrl = ((ClinkNativeAd) adData).getClickUrl();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL makes the tap a no-op, and the click listener is not
                // notified.
                if (!TextUtils.isEmpty(clickUrl)) {
                    ClickDispatcher.getInstance(context).handleClick(clickUrl);
                    if (adClickListener != null) {
                        adClickListener.onAdClick();
                    }
                }
            }
        });
    }

    @Override
    public void trackView(View view) {
        // Only "facebook" items register the view; for "clink" the listener set in bindAdData
        // handles taps.
        if(adType.equals("facebook")){
            if (view != null && adData != null) {
                adData.registerViews(view, null);
            }
        }
    }

    public String getFeaturePicUrl() {
        // Always null for this view.
        return null;
    }

}
