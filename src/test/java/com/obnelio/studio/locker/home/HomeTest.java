package com.obnelio.studio.locker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.locker.fancy.R;
import com.obnelio.studio.locker.activity.WndHomeSetting;
import com.obnelio.studio.locker.activity.WndMain;
import com.obnelio.studio.locker.activity.WndPwdType;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.locker.FancyLockerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }


    @Test
    public void theAppStartsItsServiceAndAlarms() {
        assertEquals(FancyLockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }


    @Test
    public void theHomeScreenTurnsTheLockOffAndOpensTheSettings() {
        WndHomeSetting home = Robolectric.buildActivity(WndHomeSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        boolean on = LockSettings.getInstance().isUseLock();
        home.findViewById(R.id.ivUsingLock).performClick();
        assertEquals(!on, LockSettings.getInstance().isUseLock());
        home.findViewById(R.id.ivUsingLock).performClick();
        assertEquals(on, LockSettings.getInstance().isUseLock());

        while (com.locker.fancy.TestSupport.nextActivity(app) != null) {
        }
        home.findViewById(R.id.rlSetPwd).performClick();
        assertEquals(WndPwdType.class.getName(), com.locker.fancy.TestSupport.nextActivity(app));
    }

    @Test
    public void wallpapersArePagedFromTheLockServerAndANewerVersionIsReported() throws Exception {
        com.locker.fancy.stubs.LockServer server = new com.locker.fancy.stubs.LockServer(0);
        System.setProperty("lockserver.url", server.baseUrl());
        try {
            final java.util.List<String> events = new java.util.ArrayList<>();
            com.obnelio.studio.locker.logic.WallpaperManager wallpapers = com.obnelio.studio.locker.logic.WallpaperManager.getInstance();
            wallpapers.setListener(new com.obnelio.studio.locker.logic.WallpaperManager.Listener() {
                public void onWallpapersLoaded() {
                    events.add("wallpapers");
                }

                public void onThemesLoaded() {
                    events.add("themes");
                }

                public void onVersionChecked(boolean hasNewVersion, String urlDownload) {
                    events.add("version " + hasNewVersion);
                }
            });
            int builtIn = wallpapers.getWallpapers().size();
            wallpapers.loadWallpapers(true);
            com.locker.fancy.TestSupport.waitFor(() -> events.contains("wallpapers"));
            assertEquals(builtIn + 4, wallpapers.getSortedWallpapers().size());
            assertTrue(wallpapers.hasMoreWallpapers());
            events.clear();
            wallpapers.loadWallpapers(false);
            com.locker.fancy.TestSupport.waitFor(() -> events.contains("wallpapers"));
            assertEquals(builtIn + 6, wallpapers.getSortedWallpapers().size());
            assertFalse(wallpapers.hasMoreWallpapers());

            wallpapers.checkVersion(1);
            com.locker.fancy.TestSupport.waitFor(() -> events.contains("version true"));
            wallpapers.checkVersion(3);
            com.locker.fancy.TestSupport.waitFor(() -> events.contains("version false"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theHomeScreenShowsTheVersionAndChecksItAtTheLockServer() throws Exception {
        com.locker.fancy.stubs.LockServer server = new com.locker.fancy.stubs.LockServer(0);
        System.setProperty("lockserver.url", server.baseUrl());
        try {
            WndHomeSetting home = Robolectric.buildActivity(WndHomeSetting.class).setup().get();
            assertEquals("Update 1.3", ((android.widget.TextView) home.findViewById(R.id.tvUpdate)).getText().toString());
            home.findViewById(R.id.rlUpdate).performClick();
            com.locker.fancy.TestSupport.waitFor(() -> "No Update".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

            while (com.locker.fancy.TestSupport.nextActivity(app) != null) {
            }
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
            home.findViewById(R.id.rlUpdate).performClick();
            com.locker.fancy.TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        WndHomeSetting home = Robolectric.buildActivity(WndHomeSetting.class).setup().get();
        while (com.locker.fancy.TestSupport.nextActivity(app) != null) {
        }
        home.findViewById(R.id.ivStar5).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    public void aThemeIsChosenThroughItsDialog() {
        // the Halloween dialog plays its sound: the device's player knows the clip
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        WndHomeSetting home = Robolectric.buildActivity(WndHomeSetting.class).setup().get();
        home.findViewById(R.id.llTheme).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.rlContain).findViewById(R.id.recyclerView);
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        // the built-in themes come first: standard (10000), then Halloween (10001)
        android.support.v7.widget.RecyclerView.ViewHolder halloween = adapter.onCreateViewHolder(list, adapter.getItemViewType(1));
        adapter.onBindViewHolder(halloween, 1);
        halloween.itemView.findViewById(R.id.ivWallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ivApply).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(10001, LockSettings.getInstance().getUsingThemeIndex());
    }

    @Test
    public void theNotificationSwitchIsOffWhileNoListenerIsEnabled() {
        Robolectric.buildActivity(WndHomeSetting.class).setup();
        assertFalse(com.obnelio.studio.locker.device.Prefs.getBoolean(app, "SetedReminder", true));
    }

    @Test
    public void anOfferLinkAndAnOfferLoadAnswerOnlyWhatTheirCallerAwaits() throws Exception {
        final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.obnelio.studio.locker.modules.cliinkad.AdWebView.create(app).loadUrl("market://details?id=com.example.game",
                new com.obnelio.studio.locker.modules.cliinkad.AdWebView.AdWebViewListener() {
                    public void onMarketOpened() {
                        events.add("market");
                    }

                    public void onTimeout() {
                        events.add("timeout");
                    }
                });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(java.util.Arrays.asList("market"), events);

        com.locker.fancy.stubs.ClinkOffersServer offers = new com.locker.fancy.stubs.ClinkOffersServer(0);
        System.setProperty("clink.offers.url", offers.baseUrl());
        try {
            com.obnelio.studio.locker.modules.cliinkad.ClinkAdManager.loadAds(() -> events.add("first"));
            com.locker.fancy.TestSupport.waitFor(() -> events.contains("first"));
            com.obnelio.studio.locker.modules.cliinkad.ClinkAdManager.loadAds(() -> events.add("second"));
            com.locker.fancy.TestSupport.waitFor(() -> events.contains("second"));
        } finally {
            offers.stop();
        }
    }
}
