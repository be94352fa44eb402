package com.obnelio.studio.locker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.locker.fancy.stubs.LockServer;
import com.obnelio.studio.locker.activity.WndHomeSetting;
import com.obnelio.studio.locker.logic.LockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** In a JVM of its own: the wallpaper list is kept by a singleton. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTabTest {

    @Test
    public void theWallpaperTabListsTheWallpapersWithTheirPicturesAndItsSwitches() throws Exception {
        LockServer server = new LockServer(0);
        System.setProperty("lockserver.url", server.baseUrl());
        try {
            WndHomeSetting home = Robolectric.buildActivity(WndHomeSetting.class).setup().get();
            home.findViewById(R.id.llWallpaper).performClick();
            final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.rlContain).findViewById(R.id.recyclerView);
            // the header, the custom and the center rows, the two built-in wallpapers and the lock server's first page,
            // laid out; one main-looper task at a time, since that layout's scroll asks for the second page
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            long end = System.currentTimeMillis() + 15000;
            while (list.getAdapter().getItemCount() != 3 + 2 + 4 + 3 || list.isLayoutRequested()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                if (main.isIdle()) {
                    Thread.sleep(5);
                } else {
                    main.runOneTask();
                }
            }
            LockSettings settings = LockSettings.getInstance();
            boolean daily = settings.isUseActivateDaliyWallpaper();
            boolean wifiOnly = settings.isOnlyDownLoadWifi();
            android.view.View head = list.findViewHolderForAdapterPosition(0).itemView;
            head.findViewById(R.id.ivDaliy).performClick();
            head.findViewById(R.id.ivWifi).performClick();
            assertEquals(!daily, settings.isUseActivateDaliyWallpaper());
            assertEquals(!wifiOnly, settings.isOnlyDownLoadWifi());

            // the wallpaper in use (built in), then the newest online one, chosen once its picture is shown
            android.view.View builtIn = list.findViewHolderForAdapterPosition(3).itemView;
            assertEquals("2017.01.01", ((android.widget.TextView) builtIn.findViewById(R.id.tvName)).getText().toString());
            final android.view.View online = list.findViewHolderForAdapterPosition(4).itemView;
            assertEquals("2017.03.22", ((android.widget.TextView) online.findViewById(R.id.tvName)).getText().toString());
            TestSupport.waitFor(() -> online.findViewById(R.id.ivWallpaper).hasOnClickListeners());

            // away from the home tab and back, then the themes: the lock server's themes still reach their page
            home.findViewById(R.id.llApp).performClick();
            home.findViewById(R.id.llHome).performClick();
            home.findViewById(R.id.llTheme).performClick();
            final android.support.v7.widget.RecyclerView themes = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.rlContain).findViewById(R.id.recyclerView);
            final int shown = themes.getAdapter().getItemCount();
            TestSupport.waitFor(() -> themes.getAdapter().getItemCount() > shown);
        } finally {
            server.stop();
        }
    }
}
