/*
 * Wraps one ad item with its creation time and volatile state flags. take() hands out the ad and
 * marks it consumed, release() clears only the consumed flag, and age decides expiry.
 */
package com.calrarix.audience.unionsdk.core;

import com.calrarix.audience.unionsdk.callback.AdItem;

public class CacheEntry {
    private AdItem adItem;
    private long createdAt;
    private volatile boolean consumed = false;
    private volatile boolean pending = true;

    public CacheEntry(AdItem adItem) {
        this.adItem = adItem;
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * Sets consumed and clears pending. Nothing here sets pending back to true, so after the first
     * take it stays false even across release().
     */
    public AdItem take() {
        consumed = true;
        pending = false;
        return adItem;
    }

    /**
     * Compares ids only. The result is false if this entry's id is null, if the argument is null,
     * or if the argument's id is null.
     */
    public boolean matches(AdItem adItem) {
        String id = this.adItem.getId();
        return id != null && adItem != null && id.equals(adItem.getId());
    }

    // expired after 45 mins.
    public boolean isExpired() {
        // 45 * 60 * 1000 = 2,700,000 ms fits in an int. At exactly 45 minutes the entry is not yet
        // expired, because the test is strictly greater.
        return (System.currentTimeMillis() - createdAt) > 45 * 60 * 1000;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void release() {
        consumed = false;
    }
}
