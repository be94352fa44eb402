package com.calrarix.audience.unionsdk.callback;

import java.util.List;

/**
 * 展示加载监听器（Ad list）
 */
public interface AdListListener
{
    /**
     * 开始加载
     */
    void onLoaded();

    /**
     * 加载成功回调
     */
    void onLoaded(List<AdItem> adItem);

    /**
     * 加载失败
     *
     * @param error code
     */
    void onError(int error);
}
