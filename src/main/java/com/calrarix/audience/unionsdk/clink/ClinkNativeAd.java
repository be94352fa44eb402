/*
 * Wraps one cached Clink offer as an AdItem: the getters return the offer's fields, and
 * registerViews sends the impression ping and sets up click handling. A click on either registered
 * view opens the offer's click URL through ClickDispatcher, then notifies the AdClickListener
 * given to setClickListener. The choices, privacy and click-listener methods return null or do
 * nothing.
 */
package com.calrarix.audience.unionsdk.clink;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calrarix.audience.unionsdk.bean.ClinkInfo;
import com.calrarix.audience.unionsdk.callback.AdClickListener;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.core.ClickDispatcher;
import com.calrarix.audience.unionsdk.core.ThreadUtils;
import com.calrarix.audience.unionsdk.impression.common.HttpClient;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.Logger;

public class ClinkNativeAd implements AdItem {
    public AdClickListener listener;
    private View view;
    public  ClinkInfo info;


    public ClinkNativeAd(ClinkInfo info) {

        this.info = info;

    }

    @Override
    public String getId() {
        return info.offerId;
    }

    public String getClickUrl(){
        return  info.clickUrl;
    }

    @Override
    public String getBannerUrl() {
        return info.bannerUrl;
    }

    @Override
    public String getIconUrl() {
        return info.iconUrl;
    }

    @Override
    public String getDescription() {
        return info.desc;
    }

    @Override
    public String getTitle() {
        return info.title;
    }

    @Override
    public String getCallToAction() {
        // The same fixed label for every offer.
        return "INSTALL";
    }

    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public void registerViews(View container, View clickView) {

        // The network request runs off the main thread. Its result is only logged when event is 1,
        // and other events are ignored.
        ThreadUtils.runOffMainThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().fetch(info.impressionUrl, new HttpClient.ResponseCallback() {
                    @Override
                    public void onResult(int event, Object obj) {
                        if (event ==1){
                            Logger.logDebug("send impression success");
                        }
                    }
                });
            }
        });

        // Either view may be null; each non-null view gets its own listener with the same
        // behavior.
        if (container!=null){
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With a null or empty click URL the click does nothing and the listener is
                    // not notified.
                    if (!TextUtils.isEmpty(info.clickUrl)) {
                        ClickDispatcher.getInstance(AppContext.getContext()).handleClick(info.clickUrl);
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                }
            });
        }

        if (clickView!=null){
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!TextUtils.isEmpty(info.clickUrl)) {
                        ClickDispatcher.getInstance(AppContext.getContext()).handleClick(info.clickUrl);
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                }
            });
        }
    }

    @Override
    public String getAdChoicesUrl() {
        return null;
    }

    @Override
    public void bindAdChoices(Context context, View view) {

    }

    @Override
    public void setClickListener(AdClickListener listener) {

        // Read at click time, so it can be set before or after registerViews.
        this.listener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        if (view != null) {
            view.setOnTouchListener(listener);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
    }
}
