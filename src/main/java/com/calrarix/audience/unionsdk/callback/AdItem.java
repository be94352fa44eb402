package com.calrarix.audience.unionsdk.callback;

import android.content.Context;
import android.view.View;

/**
 * One loaded ad, whatever network it came from: what the ad views show and how they hand on its clicks.
 */
public interface AdItem {

    String getId();

    String getTitle();

    String getDescription();

    String getIconUrl();

    String getBannerUrl();

    String getCallToAction();

    String getAdChoicesUrl();

    void bindAdChoices(Context context, View view);

    void registerViews(View container, View clickView);

    void setClickListener(AdClickListener listener);

    void setOnClickListener(View.OnClickListener listener);

    void setOnTouchListener(View.OnTouchListener listener);
}
