/*
 * A LinearLayout ad card that fills itself from one AdItem. bindAdData inflates the tools layout
 * using the application context held by AppContext, writes the title, description and
 * call-to-action text, and starts Picasso loads for the icon and cover image. The adType string
 * decides how clicks are tracked. For "native", the card and install button are handed to the item
 * during binding and the AdChoices icon is loaded. For any other type, the host must call
 * trackView with a container. Most listener setters forward to the stored item, so they need
 * bindAdData to have run first.
 */
package com.calrarix.audience.unionsdk.view;

import android.content.Context;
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
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.RoundedCornerTransform;
import com.squareup.picasso.Picasso;

public class AdContentView extends LinearLayout implements AdView {

    private LayoutInflater inflater;
    /**
     * Holds the item from the last non-null bindAdData call. setOnAdClickListener,
     * setOnAdTouchListener and setOnPrivacyIconClickListener dereference it directly, so a bind
     * must come first.
     */
    private AdItem adData;

    private ImageView iconView;
    private ImageView fbIconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView installButton;
    private ImageView coverView;
    private CancelAdListener cancelListener;
    private Context context;
    /**
     * Compared to "native" with equals, so it must be non-null before bindAdData,
     * setOnAdTouchListener or trackView runs.
     */
    private String adType;
    private AdClickListener clickListener;


    public AdContentView(Context context, String adType) {
        super(context);
        this.adType = adType;
    }

    @Override
    public void bindAdData(AdItem item) {
        // A null item leaves the view untouched: nothing is inflated and any earlier item is kept.
        if (item == null) {
            return;
        }

        this.adData = item;

        // The order matters. The inflater must exist before inflation, and the child views must be
        // looked up before setAdInfo writes into them.
        initContext();
        inflateAdLayout();
        setAdInfo(adData);
        // Native ads register this view and the install button for clicks here; other types wait
        // for trackView.
        if (adType.equals("native")) {
            setOnClick(adData);
            loadFbIcon(adData, adData.getAdChoicesUrl());
        }

    }

    public void setAdOnTouchListener(View.OnTouchListener onTouchListener) {
        if (onTouchListener != null && adData != null) {
            adData.setOnTouchListener(onTouchListener);
        }
    }

    private void initContext() {
        // Uses the SDK's stored application context rather than the constructor's context, both
        // for inflation here and for every Picasso call in this class.
        context = AppContext.getContext();
        inflater = LayoutInflater.from(context);
    }

    private View inflateAdLayout() {
        // Inflated with a null parent, so the layout's root parameters are dropped; addView below
        // supplies full width and wrapped height instead.
        View inflated = inflater.inflate(R.layout.layout_tools_adview, null);
        iconView = (ImageView) inflated.findViewById(R.id.charge_ad_thum);
        fbIconView = (ImageView) inflated.findViewById(R.id.charge_ad_fb_icon_image);
        titleView = (TextView) inflated.findViewById(R.id.charge_ad_title);
        subtitleView = (TextView) inflated.findViewById(R.id.charge_ad_subtitle);
        installButton = (TextView) inflated.findViewById(R.id.charge_ad_install_btn);
        coverView = (ImageView) inflated.findViewById(R.id.charge_ad_image);
        addView(inflated, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return inflated;
    }


    public void setAdInfo(AdItem adItem) {
        titleView.setText(adItem.getTitle());
        subtitleView.setText(adItem.getDescription());
        installButton.setText(adItem.getCallToAction());

        setIconUrl(adItem.getIconUrl());
        setCoverUrl(adItem.getBannerUrl());
    }

    private void setOnClick(AdItem item) {
        // Passes this whole card as the click area and the install button as the second view to
        // the item's own registration.
        item.registerViews(AdContentView.this, installButton);
    }


    public void loadFbIcon(AdItem adItem, String url) {
        // isNetworkUrl accepts only http and https strings, so a null, empty or local URL leaves
        // the AdChoices icon blank and unbound.
        if (URLUtil.isNetworkUrl(url)) {
            Picasso.with(context).load(url).into(fbIconView);
            adData.bindAdChoices(context, fbIconView);
            adItem.bindAdChoices(context, fbIconView);
        }
    }

    public void setIconUrl(String url) {
        if (URLUtil.isNetworkUrl(url)) {
            // Corners are rounded with radius 8. A non-network URL skips loading and leaves
            // whatever the layout already shows.
            Picasso.with(context).load(url).transform(new RoundedCornerTransform(8)).into(iconView);
        }
    }

    public void setCoverUrl(String url) {
        if (URLUtil.isNetworkUrl(url)) {
            Picasso.with(context).load(url).into(coverView);
            // FIT_XY stretches the cover to the view's bounds without keeping the aspect ratio.
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public String getIconUrl() {
        return adData != null ? adData.getIconUrl() : null;
    }


    public String getFeaturePicUrl() {
        return null;
    }

    @Override
    public void setOnCancelAdListener(CancelAdListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void setOnAdClickListener(AdClickListener listener) {
        // The listener goes to the bound item, which handles the click, and a copy is also kept in
        // clickListener.
        adData.setClickListener(listener);
        clickListener = listener;
    }

    public void setOnAdTouchListener(View.OnTouchListener listener) {
        adData.setOnTouchListener(listener);
        // For non-native types the card itself also gets the touch listener, because their click
        // registration happens on the container passed to trackView.
        if (!adType.equals("native")) {
            this.setOnTouchListener(listener);
        }
    }


    @Override
    public void setOnPrivacyIconClickListener(View.OnClickListener listener) {
        adData.setOnClickListener(listener);
    }

    @Override
    public void trackView(View container) {
        // Native ads were already registered in bindAdData, so only other types register the
        // container here, with no extra clickable view.
        if (!adType.equals("native")) {
            if (container != null && adData != null) {
                adData.registerViews(container, null);
            }
        }
    }
}
