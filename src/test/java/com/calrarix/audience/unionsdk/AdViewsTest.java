package com.calrarix.audience.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrarix.audience.unionsdk.bean.ClinkInfo;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.clink.ClinkNativeAd;
import com.calrarix.audience.unionsdk.core.AdViewHolder;
import com.calrarix.audience.unionsdk.core.HybridPlacement;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.view.AdViewFactory;
import com.calrarix.audience.unionsdk.view.BatteryAdView;
import com.calrarix.audience.unionsdk.view.CleanAdView;
import com.calrarix.audience.unionsdk.view.ClinkAdView;
import com.calrarix.audience.unionsdk.view.CommonAdView;
import com.calrarix.audience.unionsdk.view.FloatingAdView;
import com.calrarix.audience.unionsdk.view.IconAdView;
import com.calrarix.audience.unionsdk.view.InterstitialAdView;
import com.locker.fancy.TestSupport;
import com.locker.fancy.stubs.ClinkOffersServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    private static ClinkNativeAd offer(String base) {
        ClinkInfo info = new ClinkInfo();
        info.offerId = "101";
        info.title = "Weather Live";
        info.desc = "Forecasts for your city";
        info.clickUrl = base + "/click/101";
        info.impressionUrl = base + "/impression/101";
        return new ClinkNativeAd(info);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eachPlacementGetsItsViewShowingTheAd() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Object[][] expected = {
                {HybridPlacement.applock_ad, CommonAdView.class}, {HybridPlacement.battery_ad, BatteryAdView.class},
                {HybridPlacement.clean_ad, CleanAdView.class}, {HybridPlacement.floating_ad, FloatingAdView.class},
                {HybridPlacement.cleanicon_ad, IconAdView.class}, {HybridPlacement.intersitial_ad, InterstitialAdView.class},
                {HybridPlacement.lockscreen_ad, ClinkAdView.class}};
        for (Object[] row : expected) {
            AdViewHolder holder = AdViewFactory.getInstance().createAdView(app,
                    Collections.<AdItem>singletonList(offer("http://127.0.0.1:1")), (HybridPlacement) row[0], "clink");
            assertEquals(row[1], holder.getView().getClass());
            if (row[1] != IconAdView.class) {
                assertTrue(row[0].toString(), showsText(holder.getView(), "Weather Live"));
            }
        }
    }

    @Test
    public void aClickGoesThroughTheOfferLinkToTheStore() throws Exception {
        ClinkOffersServer server = new ClinkOffersServer(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppContext.init(app);
            View container = new View(app);
            offer(server.baseUrl()).registerViews(container, null);
            container.performClick();

            TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals("market://details?id=com.example.weather", opened.getDataString());
            TestSupport.waitFor(() -> Integer.valueOf(1).equals(server.impressions.get("101")));
        } finally {
            server.stop();
        }
    }
}
