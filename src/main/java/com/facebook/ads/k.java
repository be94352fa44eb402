package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.adapters.s;
import com.facebook.ads.internal.b_2;
import com.facebook.ads.internal.util.m;
import com.facebook.ads.internal.util.n;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Used to load a list of ads. Create it with a placement ID and then call {@link #a()} to load
 * the ads.
 * A listener can be optionally provided in order to get a signal back when the ads are ready.
 * Once ads are loaded, {@link #c()} can be used to get a NativeAd object. Once every ad of the
 * pool has been returned, copies of the pooled ads are returned.
 */

public class k {

    private final static com.facebook.ads.internal.c AD_TYPE =
            com.facebook.ads.internal.c.ADS;
    private final Context context;
    private final String placementId;
    private final List<NativeAd> ads;
    private int nextAdIndex;
    private final int adsToLoad;
    private com.facebook.ads.internal.i manager;
    private a_2 listener;
    private boolean loaded;
    private boolean startRequested;

    /**
     * Creates a new instance with the provided Context, Placement ID and the max number
     * of ads to load.
     *
     * @param context     Application or Activity context.
     * @param placementId Placement ID from Audience Network.
     * @param adsToLoad   Max number of ads to load.
     */
    public k(Context context, String placementId, int adsToLoad) {
        this.context = context;
        this.placementId = placementId;
        // A negative count is treated as 0.
        this.adsToLoad = Math.max(adsToLoad, 0);
        ads = new ArrayList<>(this.adsToLoad);
        // While the pool is empty, c() returns null before this index is read, and a finished load
        // resets it to 0.
        nextAdIndex = -1;
        loaded = false;
        startRequested = false;
    }

    /**
     * Returns a NativeAd object which was fetched from the server.
     *
     * @return a NativeAd object, or null if none available.
     */
    public NativeAd c() {
        if (ads.size() == 0) {
            return null;
        }
        // With 3 ads, calls 1 to 3 return indices 0, 1 and 2 as they are, and call 4 (index 3)
        // returns a copy of ads[0].
        int index = nextAdIndex++;
        NativeAd result = ads.get(index % ads.size());

        // If we return all the ads and start looping over the pool, we'll copy them first so
        // that we don't return the same instance more than once "at the same time".
        if (index >= ads.size()) {
            result = new NativeAd(result);
        }
        return result;
    }

    /**
     * Returns number of ads currently loaded by this instance.
     */
    public int b() {
        return ads.size();
    }


    /**
     * Starts the asynchronous ad loading.
     */
    public void a() {
        // NONE matches neither ICON nor IMAGE, so no media URLs are collected for prefetching.
        a(EnumSet.of(NativeAd.MediaCacheFlag.NONE));
    }

    /**
     * Set a listener for ad loading.
     *
     * @param listener a class to listen for callbacks.
     */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /**
     * Loads the ads and pre-fetches the media selected by the given flags before notifying
     * that ads are ready:
     * MediaCacheFlag.ICON - pre-fetch the icon image
     * MediaCacheFlag.IMAGE - pre-fetch the main image
     *
     * @param cacheFlags the media to pre-fetch
     */
    public void a(EnumSet<NativeAd.MediaCacheFlag> cacheFlags) {
        final com.facebook.ads.internal.e placementType = com.facebook.ads.internal.e.NATIVE_UNKNOWN;
        final int adsCount = adsToLoad;


        // this is the reload case.
        if (manager != null) {
            // On reload, b() is called on the previous manager before it is replaced.
            manager.b();
        }
        manager = new com.facebook.ads.internal.i(context, placementId, placementType, null,
                k.AD_TYPE, adsCount, cacheFlags);

        // Start the new manager right away when starting was requested.
        if (startRequested) {
            manager.c();
        }

        // The callback is attached before manager.a() starts loading, so results are not missed.
        manager.a(new com.facebook.ads.internal.i.a_2() {
            @Override
            public void a(final List<s> data) {
                // Results are stored by position, so the pool keeps the list order whatever order
                // the prefetches finish in.
                final NativeAd[] nativeAds = new NativeAd[data.size()];
                // A one-element array gives all prefetch callbacks one shared counter, since
                // captured locals must be effectively final.
                final int[] loaded = {0};
                for (int index = 0; index < data.size(); index++) {
                    final s adData = data.get(index);
                    // At most two URLs are added: the icon and the main image.
                    ArrayList<String> urlsToCache = new ArrayList<>(2);
                    if (cacheFlags.contains(NativeAd.MediaCacheFlag.ICON) && adData.l() != null) {
                        urlsToCache.add(adData.l().a());
                    }
                    if (cacheFlags.contains(NativeAd.MediaCacheFlag.IMAGE) && adData.m() != null) {
                        urlsToCache.add(adData.m().a());
                    }
                    final int position = index;
                    n.a(k.this.context, urlsToCache, new m() {
                        @Override
                        public void a() {
                            nativeAds[position] = new NativeAd(k.this.context, adData, null);
                            loaded[0]++;
                            // The pool is replaced only after every ad's prefetch has finished, so
                            // c() keeps serving the earlier pool during a reload. With an empty
                            // list, no callback runs and the listener is not notified.
                            if (loaded[0] == data.size()) {
                                // We have finished loading all ads and ready to notify the client.
                                k.this.loaded = true;
                                k.this.ads.clear();
                                k.this.nextAdIndex = 0;
                                for (NativeAd nativeAd : nativeAds) {
                                    if (nativeAd != null) {
                                        k.this.ads.add(nativeAd);
                                    }
                                }

                                if (k.this.listener != null) {
                                    k.this.listener.a();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void a(b_2 error) {
                if (k.this.listener != null) {
                    k.this.listener.a(error.b());
                }
            }


        });
        manager.a();
    }

    /**
     * Interface definition for a callback to be invoked when the ad fetch operation has
     * completed.
     */
    public interface a_2 {
        /**
         * Invoked after the ads were fetched and the requested media assets were prefetched.
         */
        public void a();

        /**
         * Invoked when the ads failed to load.
         *
         * @param error the error that occurred.
         */
        public void a(d error);
    }
}
