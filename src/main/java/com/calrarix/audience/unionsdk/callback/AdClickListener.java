/*
 * Single-method callback registered on an AdView through setOnAdClickListener to receive ad click
 * events.
 */
package com.calrarix.audience.unionsdk.callback;

/**
 * 点击事件回调
 */
public interface AdClickListener {
    void onAdClick();
}
