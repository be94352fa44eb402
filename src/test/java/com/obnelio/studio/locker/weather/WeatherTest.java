package com.obnelio.studio.locker.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.stubs.IpLookupServer;
import com.locker.fancy.stubs.WeatherServer;
import com.obnelio.studio.locker.activity.WndWeatherSetting;
import com.obnelio.studio.locker.bean.City;
import com.obnelio.studio.locker.bean.TimeZoneBean;
import com.obnelio.studio.locker.bean.Weather;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.HttpClient;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.device.WeatherParser;
import com.obnelio.studio.locker.device.WeatherUrlBuilder;
import com.obnelio.studio.locker.logic.TimeZoneQuery;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    @Test
    public void theSettingKeepsTheUnitAndShowsTheLocation() {
        Prefs.putString(app, "tudeLatlon", "Shanghai");
        WndWeatherSetting screen = Robolectric.buildActivity(WndWeatherSetting.class).setup().get();
        assertEquals("Shanghai", ((TextView) screen.findViewById(R.id.tv_determine)).getText().toString());

        screen.findViewById(R.id.iv_weatherf).performClick();
        assertEquals(false, Prefs.getBoolean(app, "weatherTemp", true));
        screen.findViewById(R.id.iv_weatherc).performClick();
        assertEquals(true, Prefs.getBoolean(app, "weatherTemp", false));
    }

    @Test
    public void theIpLocationLeadsToTheNearestCitysWeather() throws Exception {
        IpLookupServer ip = new IpLookupServer(0);
        WeatherServer weather = new WeatherServer(0);
        try {
            System.setProperty("ip.whois.url", ip.baseUrl());
            System.setProperty("ipinfo.url", ip.baseUrl() + "/");
            System.setProperty("weather.url", weather.baseUrl());

            assertTrue(DeviceUtils.fetchIpLocation());
            assertEquals("Shanghai", Prefs.getString(app, "tudeLatlon", ""));
            String latLon = Prefs.getString(app, "latLon", "");

            City city = WeatherParser.parseCity(HttpClient.get(WeatherUrlBuilder.cityUrl(latLon)));
            assertEquals("Shanghai", city.getName());
            JSONObject data = new JSONObject(HttpClient.get(WeatherUrlBuilder.weatherUrl(city.getCityId()))).getJSONObject("weather");
            Weather today = WeatherParser.parseCurrent(app, data);
            assertTrue(today.getlTemp() <= today.getCurrentTemp() && today.getCurrentTemp() <= today.gethTemp());
            List<Weather> days = WeatherParser.parseForecast(data);
            assertEquals(6, days.size());
            assertTrue(days.get(1).getDate().matches("\\d{4}/\\d{2}/\\d{2}"));

            assertNull(HttpClient.get(WeatherUrlBuilder.weatherUrl("0")));
        } finally {
            ip.stop();
            weather.stop();
        }
    }

    @Test
    public void answersWithoutWeatherParseToNothing() throws Exception {
        assertNull(WeatherParser.parseCity("{\"error\":\"latlon\"}"));
        JSONObject broken = new JSONObject("{\"current\":{\"temp\":3},\"forecast\":[{\"date\":\"2026/12/10\"}]}");
        assertNull(WeatherParser.parseCurrent(app, broken));
        assertTrue(WeatherParser.parseForecast(broken).isEmpty());
    }

    public static class ClockProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"no", "time_zone", "city_name"});
            cursor.addRow(new Object[]{"1", "Asia/Shanghai", "Beijing"});
            cursor.addRow(new Object[]{"2", "Europe/London", "London"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theClockThemesTimeZonesAreRead() {
        Robolectric.setupContentProvider(ClockProvider.class, "com.clock.theme");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TimeZoneBean> zones = TimeZoneQuery.getInstance().queryTimeZones(activity, "content://com.clock.theme/city", 0);
        assertEquals(2, zones.size());
        assertEquals("Europe/London", zones.get(1).timeZone);
        assertEquals("London", zones.get(1).cityName);
        assertTrue(TimeZoneQuery.getInstance().queryTimeZones(activity, "content://nobody/city", 0).isEmpty());
    }
}
