package com.calrarix.audience.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calrarix.audience.unionsdk.bean.ClinkInfo;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdListListener;
import com.calrarix.audience.unionsdk.clink.ClinkNativeAd;
import com.calrarix.audience.unionsdk.core.AdCache;
import com.calrarix.audience.unionsdk.core.AdTimeoutTimer;
import com.calrarix.audience.unionsdk.core.HybridPlacement;
import com.calrarix.audience.unionsdk.core.RingBuffer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdCacheTest {

    private static AdItem ad(String id) {
        ClinkInfo info = new ClinkInfo();
        info.offerId = id;
        return new ClinkNativeAd(info);
    }

    @Test
    public void cachedAdsAreHandedOutInTurnThenAgain() {
        AdCache cache = new AdCache();
        AdItem first = ad("1");
        AdItem second = ad("2");
        cache.add(HybridPlacement.icon_ad, first);
        cache.add(HybridPlacement.icon_ad, second);

        assertTrue(cache.contains(HybridPlacement.icon_ad, ad("2")));
        assertFalse(cache.contains(HybridPlacement.icon_ad, ad("3")));
        assertFalse(cache.contains(HybridPlacement.clean_ad, ad("1")));
        assertSame(first, cache.obtain(HybridPlacement.icon_ad));
        assertSame(second, cache.obtain(HybridPlacement.icon_ad));
        assertSame(first, cache.obtain(HybridPlacement.icon_ad));
        assertEquals(null, cache.obtain(HybridPlacement.clean_ad));
    }

    @Test
    public void aLoadThatTakesTooLongIsReportedAsATimeout() throws Exception {
        final AtomicInteger error = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        AdListListener listener = new AdListListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onLoaded(List<AdItem> adItem) {
            }

            @Override
            public void onError(int code) {
                error.set(code);
                done.countDown();
            }
        };
        AdTimeoutTimer timer = new AdTimeoutTimer(listener, HybridPlacement.icon_ad, "id");
        Field timeout = AdTimeoutTimer.class.getDeclaredField("timeoutMillis");
        timeout.setAccessible(true);
        timeout.setLong(timer, 50);
        timer.start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(-2, error.get());
    }

    @Test
    public void theRingBufferHoldsOnlyWhatIsStillInIt() {
        RingBuffer<String> buffer = new RingBuffer<>(3);
        assertFalse(buffer.contains(null));
        buffer.add("a");
        buffer.add("b");
        assertTrue(buffer.contains("b"));
        assertEquals("a", buffer.poll());
        assertFalse(buffer.contains("a"));
        buffer.clear();
        assertFalse(buffer.contains("b"));
    }
}
