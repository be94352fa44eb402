package com.locker.fancy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.locker.fancy.stubs.ClinkOffersServer;
import com.locker.fancy.stubs.IpLookupServer;
import com.locker.fancy.stubs.LockServer;
import com.locker.fancy.stubs.TrackingCollectorServer;
import com.locker.fancy.stubs.WeatherServer;
import com.obnelio.studio.locker.activity.WndMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start (README): the local servers, the app created from its manifest, and the launcher's screen;
 * prints what the screen shows and the next screen started. Run by name only; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  | " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void show(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null) {
            System.out.println("[started] " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    @Test
    public void start() throws Exception {
        ClinkOffersServer offers = new ClinkOffersServer(0);
        TrackingCollectorServer collector = new TrackingCollectorServer(0);
        WeatherServer weather = new WeatherServer(0);
        IpLookupServer ip = new IpLookupServer(0);
        LockServer lock = new LockServer(0);
        System.setProperty("clink.offers.url", offers.baseUrl());
        System.setProperty("tracking.collector.url", collector.baseUrl());
        System.setProperty("weather.url", weather.baseUrl());
        System.setProperty("ip.whois.url", ip.baseUrl());
        System.setProperty("ipinfo.url", ip.baseUrl() + "/");
        System.setProperty("lockserver.url", lock.baseUrl());
        System.out.println("[servers] offers " + offers.baseUrl() + ", collector " + collector.baseUrl() + ", weather "
                + weather.baseUrl() + ", ip " + ip.baseUrl() + ", lock server " + lock.baseUrl());
        System.out.println("[app] " + RuntimeEnvironment.getApplication().getClass().getName());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WndMain.class.getName());
        ActivityController<WndMain> controller = Robolectric.buildActivity(WndMain.class, launcher).create();
        if (!controller.get().isFinishing()) {
            controller.start().resume().visible();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show(controller.get());

        offers.stop();
        collector.stop();
        weather.stop();
        ip.stop();
        lock.stop();
    }
}
