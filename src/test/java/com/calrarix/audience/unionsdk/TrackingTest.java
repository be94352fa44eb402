package com.calrarix.audience.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calrarix.audience.unionsdk.bean.trackingbean.Event;
import com.calrarix.audience.unionsdk.database.ClinkCache;
import com.calrarix.audience.unionsdk.tracking.TrackingReceiver;
import com.calrarix.audience.unionsdk.tracking.upload.ApiUploader;
import com.calrarix.audience.unionsdk.tracking.upload.DesCipher;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.PrefsHelper;
import com.locker.fancy.stubs.TrackingCollectorServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private TrackingCollectorServer collector;
    private Application app;

    @Before
    public void setUp() throws Exception {
        collector = new TrackingCollectorServer(0);
        System.setProperty("tracking.collector.url", collector.baseUrl());
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    private int cachedEvents() {
        List<Event> events = new ArrayList<>();
        ClinkCache.getInstance(app).fetchEvents(events, new ArrayList<Long>(), 0L);
        return events.size();
    }

    private boolean referrerSendsActivation(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", referrer);
        new TrackingReceiver().onReceive(app, intent);
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !"org.myteam.tracking.action.SEND_ACTIVATION".equals(service.getAction())) {
            service = shadowOf(app).getNextStartedService();
        }
        return service != null;
    }

    @Test
    public void cachedEventsAreUploadedAndKeptWhenTheUploadFails() throws Exception {
        ClinkCache cache = ClinkCache.getInstance(app);
        cache.saveEvent(Event.newEvent("Show_Lock", "1", "lock", "", "2026-12-10 10:00:00"));
        cache.saveEvent(Event.newEvent("Show_Clean", "1", "clean", "", "2026-12-10 10:01:00"));

        collector.stop();
        assertFalse(ApiUploader.uploadEvents(app));
        assertEquals(2, cachedEvents());

        // a reply that is not JSON fails the upload too
        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        garbled.createContext("/api/events", exchange -> {
            byte[] reply = DesCipher.encrypt("busy", "EVENT_KEY_PLACEHOLDER").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        garbled.start();
        System.setProperty("tracking.collector.url", "http://127.0.0.1:" + garbled.getAddress().getPort());
        assertFalse(ApiUploader.uploadEvents(app));
        garbled.stop(0);
        assertEquals(2, cachedEvents());

        collector = new TrackingCollectorServer(0);
        System.setProperty("tracking.collector.url", collector.baseUrl());
        assertTrue(ApiUploader.uploadEvents(app));
        assertEquals(0, cachedEvents());
        String body = collector.received.get("/api/events").get(0);
        assertTrue(body, body.contains("Show_Lock") && body.contains("Show_Clean"));
        assertEquals(1L, PrefsHelper.getLong("tracking_uid", 0L));

        assertTrue(ApiUploader.uploadHeartbeat(app));
        assertEquals(1, collector.received.get("/api/hb").size());
    }

    @Test
    public void anInstallReferrerBecomesAConversion() {
        assertTrue(referrerSendsActivation("utm_source%3Dgoogle%26utm_campaign%3Dwinter"));
        assertTrue(PrefsHelper.getBoolean("is_have_cached_referral", false));

        assertTrue(ApiUploader.sendActivation(app));
        String body = collector.received.get("/api/actived").get(0);
        assertTrue(body, body.contains("google") && body.contains("winter"));
        assertFalse(PrefsHelper.getBoolean("is_have_cached_referral", true));
    }

    @Test
    public void referrersWithOnePairABareWordOrABadEscapeAreReadAsFarAsTheyGo() {
        assertTrue(referrerSendsActivation("utm_source%3Dfacebook"));
        assertEquals("facebook", PrefsHelper.getString("utm_source", null));

        assertTrue(referrerSendsActivation("utm_medium%3Dcpc%26promo%26utm_campaign%3Dspring"));
        assertEquals("cpc", PrefsHelper.getString("utm_medium", null));
        assertEquals("spring", PrefsHelper.getString("utm_campaign", null));

        assertFalse(referrerSendsActivation("utm_source%3Dgoogle%26utm_term%3D100%"));
        assertEquals("facebook", PrefsHelper.getString("utm_source", null));
    }
}
