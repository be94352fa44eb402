package com.obnelio.studio.locker.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.locker.fancy.stubs.IpLookupServer;
import com.locker.fancy.stubs.WeatherServer;
import com.obnelio.studio.locker.device.FileCache;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.logic.AlarmWeatherRec;
import com.obnelio.studio.locker.logic.WeatherAlarmScheduler;
import com.obnelio.studio.locker.modules.theme.window.WeatherWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherPageTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void thePageShowsTheWeatherOfTheIpLocationInTheChosenUnitAndNotAvailableOnFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IpLookupServer ip = new IpLookupServer(0);
        WeatherServer weather = new WeatherServer(0);
        System.setProperty("ip.whois.url", ip.baseUrl());
        System.setProperty("ipinfo.url", ip.baseUrl() + "/");
        System.setProperty("weather.url", weather.baseUrl());
        View page = WeatherWindow.getInstance().getView();
        try {
            WeatherWindow.getInstance().handleWeatherData("");
            TestSupport.waitFor(() -> !text(page, R.id.tv_circle).equals("N/A"));
            int celsius = Integer.parseInt(text(page, R.id.tv_circle));
            assertTrue(text(page, R.id.tv_circle_is).endsWith("°C"));
            assertTrue(text(page, R.id.tv_tueTime).matches("\\d{2}/\\d{2}"));
            String cached = FileCache.read(app, "weatherdata");
            assertTrue(cached.contains("Shanghai"));

            Prefs.putBoolean(app, "weatherTemp", false);
            WeatherWindow.getInstance().handleWeatherData(cached);
            assertEquals(9 * celsius / 5 + 32, Integer.parseInt(text(page, R.id.tv_circle)));
            assertTrue(text(page, R.id.tv_circle_is).endsWith("°F"));

            // a location with no area to name leaves the weather shown
            Prefs.putString(app, "tudeLatlon", "");
            WeatherWindow.getInstance().handleWeatherData(cached);
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(9 * celsius / 5 + 32, Integer.parseInt(text(page, R.id.tv_circle)));
        } finally {
            ip.stop();
            weather.stop();
        }
        WeatherWindow.getInstance().handleWeatherData("");
        TestSupport.waitFor(() -> text(page, R.id.tv_circle).equals("N/A"));
        assertEquals("N/A", text(page, R.id.tv_tue));
    }

    @Test
    public void theWeatherAlarmRefreshesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherAlarmScheduler.scheduleWeatherUpdate(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent fired = null;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (AlarmWeatherRec.class.getName().equals(intent.getComponent().getClassName())) {
                fired = intent;
            }
        }
        assertNotNull(fired);

        WeatherServer weather = new WeatherServer(0);
        IpLookupServer ip = new IpLookupServer(0);
        System.setProperty("ip.whois.url", ip.baseUrl());
        System.setProperty("ipinfo.url", ip.baseUrl() + "/");
        System.setProperty("weather.url", weather.baseUrl());
        try {
            View page = WeatherWindow.getInstance().getView();
            new AlarmWeatherRec().onReceive(app, fired);
            TestSupport.waitFor(() -> !text(page, R.id.tv_circle).equals("N/A") && text(page, R.id.tv_circle).length() > 0);
        } finally {
            weather.stop();
            ip.stop();
        }
    }
}
