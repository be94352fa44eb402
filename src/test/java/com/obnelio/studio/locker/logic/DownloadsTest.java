package com.obnelio.studio.locker.logic;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.locker.fancy.TestSupport;
import com.locker.fancy.stubs.LockServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** In a JVM of its own: the wallpaper list is kept by a singleton. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Test
    public void aRefusedPageOrOneThatNoScreenHearsDoesNotStopTheNextLoad() throws Exception {
        LockServer server = new LockServer(0);
        final CountDownLatch refused = new CountDownLatch(1);
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            refused.countDown();
        });
        down.start();
        final WallpaperManager wallpapers = WallpaperManager.getInstance();
        final AtomicInteger loads = new AtomicInteger();
        WallpaperManager.Listener screen = new WallpaperManager.Listener() {
            @Override
            public void onWallpapersLoaded() {
                loads.incrementAndGet();
            }

            @Override
            public void onThemesLoaded() {
            }

            @Override
            public void onVersionChecked(boolean hasNewVersion, String urlDownload) {
            }
        };
        try {
            System.setProperty("lockserver.url", "http://127.0.0.1:" + down.getAddress().getPort());
            wallpapers.setListener(screen);
            wallpapers.loadWallpapers(true);
            assertTrue(refused.await(15, TimeUnit.SECONDS));

            // the first page comes while the home screen is paused and listens to nothing
            System.setProperty("lockserver.url", server.baseUrl());
            wallpapers.setListener(null);
            TestSupport.waitFor(() -> {
                wallpapers.loadWallpapers(true);
                return wallpapers.hasMoreWallpapers();
            });

            wallpapers.setListener(screen);
            TestSupport.waitFor(() -> {
                wallpapers.loadWallpapers(false);
                return loads.get() > 0;
            });
        } finally {
            down.stop(0);
            server.stop();
        }
    }

    @Test
    public void aThemePictureCutOffMidwayIsNotKeptAsCached() throws Exception {
        TestSupport.installApp(RuntimeEnvironment.getApplication(), "com.example.theme", "Theme");
        // where the theme list keeps the picture of theme "blue" while no external storage is mounted
        final File picture = new File(Environment.getDataDirectory(), "cache/theme/blue/listBg.png");
        picture.delete();
        final CountDownLatch cut = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            long end = System.currentTimeMillis() + 10000;
            while (!picture.exists() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            exchange.close();
            cut.countDown();
        });
        server.start();
        try {
            ImageLoader.getInstance().downloadIfMissing("http://127.0.0.1:" + server.getAddress().getPort() + "/blue.png",
                    "blue", "com.example.theme");
            assertTrue(cut.await(15, TimeUnit.SECONDS));
            TestSupport.waitFor(() -> !picture.exists());
        } finally {
            server.stop(0);
        }
    }
}
