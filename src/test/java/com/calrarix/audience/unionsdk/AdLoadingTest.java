package com.calrarix.audience.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.calrarix.audience.unionsdk.bean.BasePlacementConfig;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.core.HybridPlacement;
import com.calrarix.audience.unionsdk.database.ClinkCache;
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
}
