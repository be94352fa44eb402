/*
 * Renders one native ad as a LinearLayout built from battery_lockscreen_ad_layout, holding the
 * AdItem and its child views. bindAdData is the entry point: it stores the item, takes the context
 * from AppContext rather than the constructor argument, inflates and attaches the layout, fills
 * text and images, then wires clicks by networkName. With "facebook" the item registers this view
 * and the install button itself and an ad-choices icon is loaded; with "clink" this view's own
 * click listener sends the item's click URL to ClickDispatcher. The listener setters dereference
 * adData, so they must follow a bind with a non-null item.
 */
package com.calrarix.audience.unionsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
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
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.util.RoundedCornerTransform;

import com.squareup.picasso.Picasso;

public class BatteryAdView extends LinearLayout implements AdView {
    /**
     * Set by initContext from AppContext, not from the constructor argument; every Picasso load
     * below uses it.
     */
    private Context context;
    private LayoutInflater inflater;
    private AdItem adData;
    /**
     * Compared with the literals "facebook" and "clink" to pick click wiring and tracking; a null
     * name makes bindAdData and the listener setters throw on equals.
     */
    private String networkName;
    private ImageView thumbImage;
    private ImageView fbIconImage;// fb icon
    private TextView titleText;
    private TextView subtitleText;
    private TextView installButton;
    private FixedW2HImageView coverImage;
    /**
     * Only the "clink" click handler calls it, after the click URL has been dispatched.
     */
    private AdClickListener adClickListener;
    private CancelAdListener cancelAdListener;


    /**
     * The context argument goes only to the superclass; the field is filled later from AppContext.
     */
    public BatteryAdView(Context context, String networkName) {
        super(context);
        Logger.logDebug("BatteryAdView" + networkName);
        this.networkName = networkName;
    }

    /**
     * 设置广告的触摸监听事件
     */
    public void setAdOnTouchListener(OnTouchListener listener) {
        // Before bindAdData the item is null and the listener is silently dropped.
        if (listener != null && adData != null) {
            adData.setOnTouchListener(listener);
        }
    }

    /**
     * Must run before inflateView, because the inflater and every image load depend on these two
     * fields.
     */
    private void initContext() {
        context = AppContext.getContext();
        inflater = LayoutInflater.from(context);
    }

    private View inflateView() {
        // Inflated with no parent, so the root's layout params come from the ones built below when
        // it is added to this view.
        View adView = inflater.inflate(R.layout.battery_lockscreen_ad_layout, null);
        thumbImage = (ImageView) adView.findViewById(R.id.charge_ad_thum);
        fbIconImage = (ImageView) adView.findViewById(R.id.charge_ad_fb_icon_image);
        titleText = (TextView) adView.findViewById(R.id.charge_ad_title);
        subtitleText = (TextView) adView.findViewById(R.id.charge_ad_subtitle);
        installButton = (TextView) adView.findViewById(R.id.charge_ad_install_btn);
        coverImage = (FixedW2HImageView) adView.findViewById(R.id.charge_ad_image);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each call appends another child, so binding twice leaves two ad layouts stacked in this
        // view.
        addView(adView, layoutParams);
        return adView;
    }

    /**
     * Requires inflateView to have run, since the text views are null before it; non-http(s) image
     * URLs are skipped and those views keep their layout defaults.
     */
    public void setAdInfo(AdItem adData) {
        titleText.setText(adData.getTitle());
        subtitleText.setText(adData.getDescription());
        installButton.setText(adData.getCallToAction());
        setIconUrl(adData.getIconUrl());
        setCoverUrl(adData.getBannerUrl());
    }

    private void setOnClick(AdItem adData) {
        // The whole view and the install button are handed to the item, which decides what reacts
        // to clicks.
        adData.registerViews(this, installButton);
    }

    public void loadFbIcon(AdItem adData, String adChoiceIcon) {
        // Anything but an http or https URL means no icon is loaded and nothing is bound.
        if (URLUtil.isNetworkUrl(adChoiceIcon)) {
            Picasso.with(context).load(adChoiceIcon).into(fbIconImage);
            this.adData.bindAdChoices(context,fbIconImage);
            adData.bindAdChoices(context, fbIconImage);
        }
    }

    private void setClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at tap time and adData is cast to ClinkNativeAd, so this wiring
                // fits only items of that class; a null or empty URL makes the tap do nothing and
                // the listener is not told.
                if (!TextUtils.isEmpty(((ClinkNativeAd) adData).getClickUrl())) {
                    ClickDispatcher.getInstance(AppContext.getContext()).handleClick(((ClinkNativeAd) adData).getClickUrl());
                    if (adClickListener != null) {
                        adClickListener.onAdClick();
                    }
                }

            }
        });
    }

    public void setIconUrl(String iconUrl) {
        if (URLUtil.isNetworkUrl(iconUrl)) {
            // Icon corners are rounded with RoundedCornerTransform(8) before display.
            Picasso.with(context).load(iconUrl).transform(new RoundedCornerTransform(8)).into(thumbImage);
        }
    }


    public void setCoverUrl(String coverUrl) {
        if (URLUtil.isNetworkUrl(coverUrl)) {
            Picasso.with(context).load(coverUrl).into(coverImage);
            // FIT_XY stretches the cover to the view's bounds regardless of aspect ratio; it is
            // set only when a cover is loaded.
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    public void bindAdData(AdItem adData) {
        // A null item leaves the view uninflated and adData null, so later listener setters will
        // fail on it.
        if (adData == null) {
            return;
        }
        this.adData = adData;
        initContext();
        inflateView();
        setAdInfo(this.adData);

        // A name other than these two literals gets neither branch, so no click handling is
        // attached here.
        if (networkName.equals("facebook")) {
            setOnClick(this.adData);
            loadFbIcon(this.adData, this.adData.getAdChoicesUrl());
        }else if(networkName.equals("clink")){
            setClickListener();
        }

    }

    /**
     * Always null here, even when the item has a banner.
     */
    public String getFeaturePicUrl() {
        return null;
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
        // The listener is both handed to the item and kept locally for the "clink" tap path.
        adData.setClickListener(adClickListener);
        this.adClickListener = adClickListener;
    }

    public void setOnAdTouchListener(OnTouchListener listener) {
        adData.setOnTouchListener(listener);
        // For "facebook" the touch listener stays on the item only; other networks also get it on
        // this view.
        if (!networkName.equals("facebook")) {
            setOnTouchListener(listener);
        }
    }

    @Override
    public void setOnPrivacyIconClickListener(OnClickListener listener) {
        adData.setOnClickListener(listener);
    }
    @Override
    public void trackView(View view) {
        // register the given view with the ad
        if(!networkName.equals("facebook")){
            if (view != null && adData != null) {
                adData.registerViews(view, null);
            }
        }

    }

}
