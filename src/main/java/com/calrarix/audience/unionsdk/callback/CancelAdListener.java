/*
 * Single-method callback registered on an AdView through setOnCancelAdListener to receive ad
 * cancel events.
 */
package com.calrarix.audience.unionsdk.callback;

/**
 * 取消广告回调
 */
public interface CancelAdListener {
    void onCancel();
}
