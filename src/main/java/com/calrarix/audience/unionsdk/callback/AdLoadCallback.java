package com.calrarix.audience.unionsdk.callback;

import java.util.List;

public interface AdLoadCallback
{


    /**
     * 加载成功回调
     */
    void onLoaded(List<AdItem> adItem);

    /**
     * 加载失败
     *
     * @param error code
     */
    void onFailed(int error);
}
