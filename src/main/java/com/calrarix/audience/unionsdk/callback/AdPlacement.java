package com.calrarix.audience.unionsdk.callback;

/**
 * 广告位接口
 */
public interface AdPlacement {
    /**
     * 获取当前广告位id
     */
    String getName();
}
