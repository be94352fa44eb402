/*
 * Shows one native ad filling its parent, from layout_intersitial_adview, with icon, large banner,
 * title, description and an install button. bindAdData fills the views and, for the "facebook" ad
 * type, loads the ad-choices icon and binds it through the item. Click handling is left to the
 * AdItem: trackView registers the caller's view and the install button. Unlike the other views
 * here, getFeaturePicUrl returns the banner URL. The listener setters and trackView dereference
 * adData and need a prior bind with a non-null item.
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

public class InterstitialAdView extends LinearLayout implements AdView {

    private Context context;
    private AdItem adData;
    private String adType;
    private CancelAdListener cancelAdListener;
    /**
     * The install button, kept for trackView's second registered view.
     */
    private Button ctaButton;


    public InterstitialAdView(Context context, String adtype) {
        super(context);
        this.context = context;
        this.adType = adtype;

    }

    /**
     * 初始化操作
     */
    @Override
    public void bindAdData(AdItem adData) {
        // A null item returns early, leaving adData null for the later calls.
        if (adData == null) {
            return;
        }
        this.adData = adData;


        LayoutInflater inflater = LayoutInflater.from(getContext());
        View adView = inflater.inflate(R.layout.layout_intersitial_adview, null);
        ImageView fbIcon = (ImageView) adView.findViewById(R.id.fbIcon);
        ImageView iconImag = (ImageView) adView.findViewById(R.id.icon_img);
        ImageView bannerImag = (ImageView) adView.findViewById(R.id.big_img);
        TextView title = (TextView) adView.findViewById(R.id.ad_title_text);
        TextView subTitle = (TextView) adView.findViewById(R.id.ad_subtitle_text);
        ctaButton = (Button)adView.findViewById(R.id.install_btn);

        String iconUrl = this.adData.getIconUrl();
        String coverUrl = this.adData.getBannerUrl();

        // Icon and banner load only from http or https URLs; only the icon is rounded.
        if (URLUtil.isNetworkUrl(iconUrl)) {
            Picasso.with(context)
                    .load(iconUrl)
                    .transform(new RoundedCornerTransform(8))
                    .into(iconImag);
        }

        if (URLUtil.isNetworkUrl(coverUrl)) {
            Picasso.with(context).load(coverUrl).into(bannerImag);
        }

        title.setText(this.adData.getTitle());
        subTitle.setText(this.adData.getDescription());
        ctaButton.setText(this.adData.getCallToAction());

        // MATCH_PARENT in both directions, where the other views wrap height, so the ad takes this
        // view's full area.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(adView,layoutParams);
        // Only "facebook" loads this icon and calls bindAdChoices, and only for an http or https
        // URL; a null adType throws here.
        if(adType.equals("facebook")){
            String fbIconUrl = this.adData.getAdChoicesUrl();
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
        // Returns the banner URL once bound, null before.
        if (adData != null) {
            return adData.getBannerUrl();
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
        // The listener goes only to the item; this view keeps no copy.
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
        // Before bindAdData both adData and ctaButton are null.
        adData.registerViews(view, ctaButton);
    }


}
