package com.calrarix.audience.unionsdk.callback;

import com.calrarix.audience.unionsdk.core.AdViewHolder;

/**
 * 展示加载监听器
 */
public interface AdLoadListener
{
    /**
     * 加载成功回调
     *
     * @param holder 广告holder
     *
     */
    void onAdLoaded(AdViewHolder holder);

    /**
     * 加载失败
     *
     * @param error code
     */
    void onAdFailed(int error);
}
