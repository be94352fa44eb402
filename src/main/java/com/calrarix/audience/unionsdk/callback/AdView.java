/*
 * Contract for a view that shows one ad: callers bind an AdItem, register click, cancel and
 * privacy-icon listeners, and pass a privacy view to trackView.
 */
package com.calrarix.audience.unionsdk.callback;

import android.view.View;

/**
 * 广告视图接口
 */
public interface AdView {

    void setOnAdClickListener(AdClickListener clickListener);
    /**
     * 广告item
     */
    void bindAdData(AdItem adItem);

    /**
     * 设置取消广告回调
     */
    void setOnCancelAdListener(CancelAdListener cancelAdListener);

    /**
     * 隐私视图
     */
    void trackView(View privacyView);

    void setOnPrivacyIconClickListener(View.OnClickListener listener);
}
