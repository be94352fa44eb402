package com.calrarix.audience.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.calrarix.audience.unionsdk.bean.BasePlacementConfig;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdListListener;
import com.calrarix.audience.unionsdk.callback.AdLoadCallback;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.clink.ClinkAdLoader;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.core.HybridPlacement;
import com.calrarix.audience.unionsdk.core.ThreadUtils;
import com.calrarix.audience.unionsdk.database.ClinkCache;
import com.calrarix.audience.unionsdk.facebook.FbNativePlacement;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.view.ClinkAdView;
import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.locker.fancy.stubs.ClinkOffersServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {

    private ClinkOffersServer offers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        offers = new ClinkOffersServer(0);
        System.setProperty("clink.offers.url", offers.baseUrl());
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestSupport.useWifi(app);
    }

    @After
    public void tearDown() {
        offers.stop();
    }

    private AdViewHolder loadLockscreenAd() throws Exception {
        final AtomicReference<AdViewHolder> loaded = new AtomicReference<>();
        AdConfigManager.loadAd(HybridPlacement.lockscreen_ad, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdViewHolder holder) {
                loaded.set(holder);
            }

            @Override
            public void onAdFailed(int error) {
            }
        });
        TestSupport.waitFor(() -> loaded.get() != null);
        return loaded.get();
    }

    @Test
    public void theLastNetworkServesOffersFetchedOnceAndCachedForHalfAnHour() throws Exception {
        BasePlacementConfig.Flow[] flows = AdConfigManager.getInstance().getConfig().getLockscreenAdConfig().flows;
        assertEquals("facebook", flows[0].type);
        assertEquals("admob", flows[1].type);
        assertEquals("clink", flows[2].type);

        ClinkAdView view = (ClinkAdView) loadLockscreenAd().getView();
        String title = ((TextView) view.findViewById(R.id.title)).getText().toString();
        assertTrue(title, title.equals("Weather Live") || title.equals("Phone Cleaner") || title.equals("Block Puzzle"));

        // within half an hour the cached offers serve without the server, and stay cached
        offers.stop();
        loadLockscreenAd();
        assertFalse(ClinkCache.getInstance(app).getClinks(10).isEmpty());
        // fetched more than half an hour ago, they serve once more and are dropped, so that the next load fetches again
        com.calrarix.audience.unionsdk.util.PrefsHelper.putLong("last_clink_load_success_time", System.currentTimeMillis() - 31 * 60 * 1000L);
        loadLockscreenAd();
        assertTrue(ClinkCache.getInstance(app).getClinks(10).isEmpty());
    }

    @Test
    public void noFillAnywhereEndsInFailure() throws Exception {
        offers.stop();
        ClinkCache.getInstance(app).clearClinks();
        final AtomicInteger error = new AtomicInteger();
        AdConfigManager.loadAd(HybridPlacement.clean_ad, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdViewHolder holder) {
                error.set(-1);
            }

            @Override
            public void onAdFailed(int code) {
                error.set(code);
            }
        });
        TestSupport.waitFor(() -> error.get() != 0);
        assertEquals(1002, error.get());
    }

    private static AdListListener countingLoads(final AtomicInteger loads) {
        return new AdListListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onLoaded(List<AdItem> items) {
                loads.incrementAndGet();
            }

            @Override
            public void onError(int code) {
            }
        };
    }

    @Test
    public void twoPlacementsFetchingAtOnceEachHearOfTheirOwnOffers() throws Exception {
        ClinkCache.getInstance(app).clearClinks();
        final AtomicInteger first = new AtomicInteger();
        final AtomicInteger second = new AtomicInteger();
        ClinkAdLoader firstLoader = new ClinkAdLoader(app, countingLoads(first), HybridPlacement.lockscreen_ad);
        ClinkAdLoader secondLoader = new ClinkAdLoader(app, countingLoads(second), HybridPlacement.clean_ad);
        firstLoader.loadAds();
        secondLoader.loadAds();
        // both fetches run in turn on the background thread; their results reach the main thread after them
        CountDownLatch fetched = new CountDownLatch(1);
        ThreadUtils.executeBackground(fetched::countDown);
        assertTrue(fetched.await(15, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.get());
        assertEquals(1, second.get());
    }

    @Test
    public void aFailedFacebookListLoadIsReportedToItsCallback() {
        final AtomicInteger error = new AtomicInteger();
        new FbNativePlacement(app, HybridPlacement.icon_ad, "placement", 0, "facebook").loadWithListCallback(new AdLoadCallback() {
            @Override
            public void onLoaded(List<AdItem> items) {
                error.set(-1);
            }

            @Override
            public void onFailed(int code) {
                error.set(code);
            }
        });
        assertEquals(4444, error.get());
    }
}
