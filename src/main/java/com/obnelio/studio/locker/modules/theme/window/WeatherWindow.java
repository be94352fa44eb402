/*
 * Builds and drives a lock-screen weather panel: it inflates the layout, turns an upward swipe
 * into an unlock, and fills in today's temperature and five forecast slots. Data comes by one
 * route. loadCachedWeather reads a cached JSON file on a background task and posts it to a
 * main-looper Handler, which passes it to handleWeatherData. If the cache is empty, the panel
 * shows N/A and weatherRunnable starts; it resolves coordinates, looks up a city id, downloads the
 * weather, caches it and posts it back. Background results reach the views only through
 * handleMessage, keyed by codes 0, 1, 2 and 4. getView must run first, because it binds every view
 * field the other methods use.
 */
package com.obnelio.studio.locker.modules.theme.window;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.umeng.analytics.MobclickAgent;
import com.obnelio.studio.locker.bean.City;
import com.obnelio.studio.locker.bean.Weather;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.FileCache;
import com.obnelio.studio.locker.device.HttpClient;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.device.TaskRunner;
import com.obnelio.studio.locker.device.WeatherParser;
import com.obnelio.studio.locker.device.WeatherUrlBuilder;
import com.obnelio.studio.locker.location.LocationTracker;
import com.obnelio.studio.locker.view.AnimatorAdBuilder;
import com.obnelio.studio.locker.view.InstanceFactory;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherWindow {

    /**
     * The one shared instance, created when the class loads, so getInstance normally just returns
     * this object.
     */
    private static WeatherWindow instance = new WeatherWindow();
    /**
     * Monitor held by getInstance while it creates an instance for a null field.
     */
    private static Object lock = new Object();

    private WeatherWindow() {
    }

    /**
     * Inflates a new view tree on every call and points every view field at it, so only the most
     * recently returned tree receives later updates. It also builds the ad view, places it in the
     * hidden ad container and gives the root match-parent, centered frame parameters.
     */
    public View getView() {
        Logger.info("qglqgl", " WindowWeatherView 的getview 执行了 ");

        rootView = View.inflate(AppContext.getContext(), R.layout.window_right,
                null);
        rightLayout = (FrameLayout) rootView.findViewById(R.id.rl_right);

        // today (0)
        locationText = (TextView) rootView.findViewById(R.id.tv_loction);
        // Overlay that setBlackLayerVisible shows or removes.
        blackLayer = (FrameLayout) rootView.findViewById(R.id.rlBlack);

        // circleText holds today's temperature number and circleIsText holds the low-to-high range
        // built in showCurrentWeather.
        circleText = (TextView) rootView.findViewById(R.id.tv_circle);
        circleIsText = (TextView) rootView.findViewById(R.id.tv_circle_is);

        // tue (1)
        tueText = (TextView) rootView.findViewById(R.id.tv_tue);
        tueTimeText = (TextView) rootView.findViewById(R.id.tv_tueTime);
        tueMaxText = (TextView) rootView.findViewById(R.id.tv_tue_maxcircle);
        tueMinText = (TextView) rootView.findViewById(R.id.tv_tue_mincircle);
        // wed (2)
        wedText = (TextView) rootView.findViewById(R.id.tv_wed);
        wedTimeText = (TextView) rootView.findViewById(R.id.tv_wedTime);
        wedMaxText = (TextView) rootView.findViewById(R.id.tv_wed_maxcircle);
        wedMinText = (TextView) rootView.findViewById(R.id.tv_wed_mincircle);
        // thu (3)
        thuText = (TextView) rootView.findViewById(R.id.tv_thu);
        thuTimeText = (TextView) rootView.findViewById(R.id.tv_thuTime);
        thuMaxText = (TextView) rootView.findViewById(R.id.tv_thu_maxcircle);
        thuMinText = (TextView) rootView.findViewById(R.id.tv_thu_mincircle);
        // fri(4)
        friText = (TextView) rootView.findViewById(R.id.tv_fri);
        friTimeText = (TextView) rootView.findViewById(R.id.tv_friTime);
        friMaxText = (TextView) rootView.findViewById(R.id.tv_fri_maxcircle);
        friMinText = (TextView) rootView.findViewById(R.id.tv_fri_mincircle);
        // sat(5)
        satText = (TextView) rootView.findViewById(R.id.tv_sat);
        satTimeText = (TextView) rootView.findViewById(R.id.tv_satTime);
        satMaxText = (TextView) rootView.findViewById(R.id.tv_sat_maxcircle);
        satMinText = (TextView) rootView.findViewById(R.id.tv_sat_mincircle);

        circleIcon = (ImageView) rootView.findViewById(R.id.iv_cirlce);
        tueIcon = (ImageView) rootView.findViewById(R.id.tue_ico);
        wedIcon = (ImageView) rootView.findViewById(R.id.wed_ico);
        thuIcon = (ImageView) rootView.findViewById(R.id.thu_ico);
        friIcon = (ImageView) rootView.findViewById(R.id.fri_ico);
        adContainer = (LinearLayout) rootView.findViewById(R.id.rl_ads);

        satIcon = (ImageView) rootView.findViewById(R.id.sat_ico);

        // The ad view is built once per getView, and refresh moves this same adView back into the
        // container rather than building a new one.
        adManager = AnimatorAdBuilder.create();
        adView = adManager.build();
        lockerView = InstanceFactory.create();

        // The 100 by 120 dp size is converted to pixels; the container stays invisible here and in
        // refresh.
        adContainer.addView(adView, DeviceUtils.dpToPxInt(100),
                DeviceUtils.dpToPxInt(120));
        adContainer.setVisibility(View.INVISIBLE);

        DeviceUtils.applyBoldFont(rootView.findViewById(R.id.rl_right));

        // onTouch returns true for every event so the layout keeps getting the gesture through
        // ACTION_UP; without that it would not see the release.
        rightLayout.setOnTouchListener(new View.OnTouchListener() {
            float downY;
            float upY ;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upY = event.getY();
                        // View Y grows downward, so a negative difference means the finger moved
                        // up. For example, down at 800 and up at 600 gives -200, which is below
                        // -150 and unlocks; a 100-pixel upward swipe gives -100 and does nothing.
                        if(upY - downY < -150) {
                            Logger.info("qgl","天气界面上滑了");
                            ThemeLockWindow.getInstance().handleUnlock();
                        }
                        break;
                }
                return true;
            }
        });
        LayoutParams fp =new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Gravity.CENTER);
        rootView.setLayoutParams(fp);
        return rootView;
    }

    private View rootView;

    private FrameLayout rightLayout;

    private InstanceFactory lockerView;

    private ImageView circleIcon, tueIcon, wedIcon, thuIcon, friIcon,
            satIcon;

    private TextView locationText;

    private TextView circleText, circleIsText;

    private TextView tueText, tueTimeText, tueMaxText, tueMinText;
    private TextView wedText, wedTimeText, wedMaxText, wedMinText;
    private TextView thuText, thuTimeText, thuMaxText, thuMinText;
    private TextView friText, friTimeText, friMaxText, friMinText;
    private TextView satText, satTimeText, satMaxText, satMinText;

    private LinearLayout adContainer;
    private AnimatorAdBuilder adManager;
    private View adView;
    private FrameLayout blackLayer;

    /**
     * Returns the shared instance. Because the field is filled when the class loads, the locked
     * branch runs only if the field is null.
     */
    public static WeatherWindow getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WeatherWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing before getView has bound blackLayer; GONE, unlike INVISIBLE, also drops the
     * overlay from layout.
     */
    public void setBlackLayerVisible(boolean visible) {
        if (blackLayer != null) {
            if (visible) {
                blackLayer.setVisibility(View.VISIBLE);
            } else {
                blackLayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects a JSON object with a top-level "weather" object and parses current conditions and
     * the forecast from it independently, so one can show N/A while the other shows data. Null
     * data leaves the views untouched.
     */
    private void setWeather(String data) {
        Logger.log("setWeather");
        try {

            if (data != null) {
                // getJSONObject throws JSONException when the text is not JSON or has no "weather"
                // key, and the catch below then sets both sections to N/A.
                JSONObject jsonObject = new JSONObject(data)
                        .getJSONObject("weather");

                if (data != null) {

                    Weather weather = WeatherParser.parseCurrent(AppContext.getContext(),
                            jsonObject);
                    if (weather != null) {
                        showCurrentWeather(weather);
                    } else {
                        showCurrentNotAvailable();
                    }

                    List<Weather> weatherList = WeatherParser
                            .parseForecast(jsonObject);
                    // An empty list is treated like a null list and blanks all five forecast
                    // slots.
                    if (weatherList != null && weatherList.size() > 0) {
                        showForecast(weatherList);
                    } else {
                        showForecastNotAvailable();
                    }

                }

            }

        } catch (JSONException e) {
            // Both sections are blanked because a parse failure leaves neither one usable.
            showCurrentNotAvailable();
            showForecastNotAvailable();
            Logger.error(e);
        }
    }

    /**
     * Reads the unit preference and converts all three temperatures together, so the number and
     * the range always use the same unit. A failure partway through is only printed, and views
     * already set keep their new values.
     */
    private void showCurrentWeather(Weather weather) {
        try {

            int temp = weather.getCurrentTemp();
            int lTemp = weather.getlTemp();
            int hTemp = weather.gethTemp();
            // Missing preference defaults to true, which keeps Celsius.
            boolean weatherTemp = Prefs.getBoolean(AppContext.getContext(),
                    "weatherTemp", true);
            String c = "°C";
            if (!weatherTemp) {
                // Integer arithmetic truncates toward zero: 21 gives 9*21=189, 189/5=37, plus 32
                // is 69, not 69.8. For -3 you get -27/5=-5, plus 32 is 27.
                temp = 9 * temp / 5 + 32;
                lTemp = 9 * lTemp / 5 + 32;
                hTemp = 9 * hTemp / 5 + 32;
                c = "°F";
            }
            Logger.log("temp:" + temp);

            showWeatherIcon(weather.getStatusType());

            circleText.setText("" + temp);
            // For example, a low of 18 and a high of 25 in Celsius shows "18°C~25°C", while the
            // big number shows the bare value with no unit.
            String scope = lTemp + c + "~" + hTemp + c;
            circleIsText.setText(scope);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Passes each list position as the slot index, so entry i fills slot i and the showForecastDay
     * switch decides which positions are shown.
     */
    private void showForecast(List<Weather> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                Weather day = list.get(i);
                showForecastDay(i, day);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Converts to Fahrenheit with the same truncating formula as showCurrentWeather and writes day
     * name, month-day date, low, high and icon into one fixed slot. Forecast values show only "°",
     * with no unit letter.
     */
    private void showForecastDay(int index, Weather weather) {
        try {

            String week = weather.getWeek();
            String time = DeviceUtils.formatMonthDay(weather.getDate());
            int lTemp = weather.getlTemp();
            int hTemp = weather.gethTemp();
            boolean weatherTemp = Prefs.getBoolean(AppContext.getContext(),
                    "weatherTemp", true);

            if (!weatherTemp) {
                lTemp = 9 * lTemp / 5 + 32;
                hTemp = 9 * hTemp / 5 + 32;
            }
            // Positions 1 to 5 map to the five slots. Position 0 and any position above 5 have no
            // case, so those entries display nothing.
            switch (index) {
                case 1: {
                    tueText.setText(week);
                    tueTimeText.setText(time);
                    tueMinText.setText(lTemp + "°");
                    tueMaxText.setText(hTemp + "°");
                    setIconForStatus(weather.getStatusType(), tueIcon);

                    break;
                }
                case 2: {
                    wedText.setText(week);
                    wedTimeText.setText(time);
                    wedMinText.setText(lTemp + "°");
                    wedMaxText.setText(hTemp + "°");
                    setIconForStatus(weather.getStatusType(), wedIcon);

                    break;
                }
                case 3: {
                    thuText.setText(week);
                    thuTimeText.setText(time);
                    thuMinText.setText(lTemp + "°");
                    thuMaxText.setText(hTemp + "°");
                    setIconForStatus(weather.getStatusType(), thuIcon);

                    break;
                }
                case 4: {
                    friText.setText(week);
                    friTimeText.setText(time);
                    friMinText.setText(lTemp + "°");
                    friMaxText.setText(hTemp + "°");
                    setIconForStatus(weather.getStatusType(), friIcon);

                    break;
                }
                case 5: {
                    satText.setText(week);
                    satTimeText.setText(time);
                    satMinText.setText(lTemp + "°");
                    satMaxText.setText(hTemp + "°");
                    setIconForStatus(weather.getStatusType(), satIcon);

                    break;
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Maps status codes 1 to 8 to large drawables for today's icon, and any other code falls back
     * to the cloudy image. Codes 2 and 6 both show the sunny image here.
     */
    private void showWeatherIcon(int weatherIndex) {

        if (weatherIndex == 1) {
            loadIcon(R.drawable.fog_img_b, circleIcon);
        } else if (weatherIndex == 2) {
            loadIcon(R.drawable.sunny_img_b, circleIcon);
        } else if (weatherIndex == 3) {
            loadIcon(R.drawable.cloudy_img_b, circleIcon);
        } else if (weatherIndex == 4) {
            loadIcon(R.drawable.weather_overcast, circleIcon);
        } else if (weatherIndex == 5) {
            loadIcon(R.drawable.snow04_img_b, circleIcon);
        } else if (weatherIndex == 6) {
            loadIcon(R.drawable.sunny_img_b, circleIcon);
        } else if (weatherIndex == 7) {
            loadIcon(R.drawable.rain04_img_b, circleIcon);
        } else if (weatherIndex == 8) {
            loadIcon(R.drawable.thunderstorms_img_b, circleIcon);
        } else {
            loadIcon(R.drawable.cloudy_img_b, circleIcon);
        }
    }

    /**
     * Same code mapping as showWeatherIcon but for a forecast slot. It differs only at code 6 and
     * at the fallback, where it uses the small sunny and cloudy drawables.
     */
    private void setIconForStatus(int weatherIndex, ImageView view) {
        if (weatherIndex == 1) {
            loadIcon(R.drawable.fog_img_b, view);
        } else if (weatherIndex == 2) {
            loadIcon(R.drawable.sunny_img_b, view);
        } else if (weatherIndex == 3) {
            loadIcon(R.drawable.cloudy_img_b, view);
        } else if (weatherIndex == 4) {
            loadIcon(R.drawable.weather_overcast, view);
        } else if (weatherIndex == 5) {
            loadIcon(R.drawable.snow04_img_b, view);
        } else if (weatherIndex == 6) {
            loadIcon(R.drawable.sunny_img_s, view);
        } else if (weatherIndex == 7) {
            loadIcon(R.drawable.rain04_img_b, view);
        } else if (weatherIndex == 8) {
            loadIcon(R.drawable.thunderstorms_img_b, view);
        } else {
            loadIcon(R.drawable.cloudy_img_s, view);
        }
    }

    /**
     * Catching here means a null view or a missing drawable only prints a stack trace, so one bad
     * icon does not stop the slots that follow.
     */
    private void loadIcon(int resId, ImageView m_ico) {
        try {
            m_ico.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(),
                    resId));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Blanks the location text along with today's values. Any exception, such as views not yet
     * bound by getView, is swallowed silently.
     */
    public void showCurrentNotAvailable() {
        try {
            locationText.setText("N/A");
            circleText.setText("N/A");
            circleIsText.setText("N/A");
            circleIcon.setImageDrawable(ContextCompat.getDrawable(AppContext.getContext(),
                    R.drawable.na_img_b));
        } catch (Exception e) {

        }

    }

    /**
     * Blanks every text and icon in the five forecast slots. An exception stops the blanking at
     * that point, and fields already set keep N/A.
     */
    public void showForecastNotAvailable() {
        try {
            tueText.setText("N/A");
            tueTimeText.setText("N/A");
            tueMaxText.setText("N/A");
            tueMinText.setText("N/A");

            wedText.setText("N/A");
            wedTimeText.setText("N/A");
            wedMaxText.setText("N/A");
            wedMinText.setText("N/A");

            thuText.setText("N/A");
            thuTimeText.setText("N/A");
            thuMaxText.setText("N/A");
            thuMinText.setText("N/A");

            friText.setText("N/A");
            friTimeText.setText("N/A");
            friMaxText.setText("N/A");
            friMinText.setText("N/A");

            satText.setText("N/A");
            satTimeText.setText("N/A");
            satMaxText.setText("N/A");
            satMinText.setText("N/A");

            loadIcon(R.drawable.na_img_s, tueIcon);
            loadIcon(R.drawable.na_img_s, wedIcon);
            loadIcon(R.drawable.na_img_s, thuIcon);
            loadIcon(R.drawable.na_img_s, friIcon);
            loadIcon(R.drawable.na_img_s, satIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

        /* handler init network weather*/

    private Runnable weatherRunnable = new Runnable() {
        // Runs on a TaskRunner thread. It first uses the tracker's address and falls back to an IP
        // lookup whose results are read from preferences. The coordinates go into the city URL and
        // the city id into the weather URL, and the outcome is posted to the main handler as code
        // 0 with the data or code 2 on failure.
        public void run() {
            Logger.log("WeatherRunstart");
            Address address = LocationTracker.getInstance().getAddress(); // 获取国家和经纬度
            String countryName = "";
            String latLon = "";
            if (address != null) {
                countryName = address.getCountryName();
                latLon = address.getLatitude() + "," + address.getLongitude();
            }
            // A missing address, an empty country name or empty coordinates all trigger the IP
            // fallback. The country name is only logged below, while the coordinates are what the
            // request uses.
            if (address == null || TextUtils.isEmpty(countryName) || TextUtils.isEmpty(latLon)) {
                boolean fetchtudeLocation = DeviceUtils.fetchIpLocation();
                if (fetchtudeLocation) {
                    latLon = Prefs.getString(AppContext.getContext(), "latLon", "");
                    countryName = Prefs.getString(AppContext.getContext(), "tudeLatlon", "");
                } else {
                    // If the IP lookup fails, nothing is posted, so the panel keeps whatever
                    // handleWeatherData already showed.
                    return;
                }
            }
            Logger.log("pwd", "countryName:" + countryName);
            Logger.log("pwd", "latLon:" + latLon);
            // Obtained once before the network calls so every branch below fills and sends this
            // same message.
            Message message = handler.obtainMessage();
            Logger.log("message");
            try {
                String json = HttpClient.get(WeatherUrlBuilder.cityUrl(latLon));
                String cityId = null;
                if (json != null) {
                    City city = WeatherParser.parseCity(json);
                    if (city != null) {
                        cityId = city.getCityId();
                    }
                }
                // An unreachable lookup, an unparsable reply and a city without an id all end here
                // as code 2, which blanks both sections.
                if (TextUtils.isEmpty(cityId)) {
                    message.what = 2;
                    handler.sendMessage(message);
                } else {
                    String data = HttpClient
                            .get(WeatherUrlBuilder.weatherUrl(cityId));
                    Logger.log("weatherErr", "weatherData:" + data);
                    // The timestamp and cache file are written before the data is checked, so they
                    // record this attempt even when the reply is empty.
                    Prefs.putLong(AppContext.getContext(), "getweatherTime", System.currentTimeMillis());
                    FileCache.write(AppContext.getContext(), "weatherdata", data);
                    if (!TextUtils.isEmpty(data)) {
                        MobclickAgent.onEvent(AppContext.getContext(), "Get_Weather_Success");
                        message.obj = data;
                        message.what = 0;
                    } else {
                        MobclickAgent.onEvent(AppContext.getContext(), "Get_Weather_Failed");
                        message.what = 2;
                    }
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                MobclickAgent.onEvent(AppContext.getContext(), "Get_Weather_Failed");
                message.what = 2;
                handler.sendMessage(message);
                e.printStackTrace();
                Logger.error("e:" + e);
            }
        }
    };

    /**
     * Bound to the main looper so the view updates it makes run on the UI thread, whichever thread
     * sent the message. Codes with no case are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Logger.log("what:" + msg.what);
            switch (msg.what) {
                case 0:
                    String data = (String) msg.obj;
                    setWeather(data);
                    break;
                // Code 1 carries the area name found by locationRunnable.
                case 1:
                    String location = (String) msg.obj;
                    Logger.log("weatherErr", "location:" + location);
                    locationText.setText(location);
                    break;
                case 2:
                    showCurrentNotAvailable();
                    showForecastNotAvailable();
                    break;
                // Code 4 carries the cached text from loadCachedWeather. Routing it through
                // handleWeatherData, rather than setWeather, lets an empty cache start a network
                // fetch.
                case 4:
                    String weatherdata = (String) msg.obj;
                    Logger.log("pwd", "weatherdata:" + weatherdata);
                    handleWeatherData(weatherdata);
                    break;
            }
        }
    };

    /* read weather data from local data */
    public void loadCachedWeather() {
        // Reads the cache file off the main thread. If the read throws IOException, weatherdata
        // stays "", and handleWeatherData then treats it as missing and fetches from the network.
        TaskRunner.execute(new Runnable() {

            @Override
            public void run() {
                String weatherdata = "";
                try {
                    weatherdata = FileCache.read(AppContext.getContext(),
                            "weatherdata");
                    Logger.log("pwd", "weather: " + weatherdata);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message message = handler.obtainMessage();
                message.what = 4;
                message.obj = weatherdata;
                handler.sendMessage(message);
            }
        });

    }

    private Runnable locationRunnable = new Runnable() {
        public void run() {
            // Posts code 1 only when an area name was found.
            String location = DeviceUtils.getLocationAdminArea();// 获取地区
            Message message = handler.obtainMessage();
            if (!TextUtils.isEmpty(location)) {
                message.what = 1;
                message.obj = location;
            } else {
                // no area found: the location keeps its "N/A" and the weather shown stays
                return;
            }
            handler.sendMessage(message);
        }
    };

    /**
     * Empty text blanks both sections and starts weatherRunnable, whose result arrives later as
     * code 0 or 2. Non-empty text is parsed right away. The location label is then set separately
     * from the weather data.
     */
    public void handleWeatherData(String weatherdata) {
        try {
            if (TextUtils.isEmpty(weatherdata)) {
                showCurrentNotAvailable();
                showForecastNotAvailable();
                TaskRunner.execute(weatherRunnable);

            } else {
                setWeather(weatherdata);
            }

            // This reads the same "tudeLatlon" preference that weatherRunnable uses as the country
            // name after an IP lookup. When it is empty, the label shows N/A until
            // locationRunnable posts an area name.
            String location = Prefs
                    .getString(AppContext.getContext(), "tudeLatlon", "");
            Logger.log("weatherErr", "location:" + location);
            if (TextUtils.isEmpty(location)) {
                locationText.setText("N/A");
                TaskRunner.execute(locationRunnable);
            } else {
                locationText.setText(location);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow getView, because adContainer is dereferenced without a check. It re-seats the ad
     * view in a hidden container and reloads the weather from the cache.
     */
    public void refresh() {
        detached = true;
        adContainer.removeAllViews();
        // addView throws IllegalStateException for a child that already has a parent, so adView is
        // detached from wherever it sits before being added again.
        removeAdFromParent();
        adContainer.addView(adView, DeviceUtils.dpToPxInt(100),
                DeviceUtils.dpToPxInt(120));
        adContainer.setVisibility(View.INVISIBLE);
        loadCachedWeather();
    }

    private boolean detached = false;

    /**
     * Exceptions are swallowed, so a failed removal leaves the ad where it was, and the addView in
     * refresh may then throw.
     */
    private void removeAdFromParent() {
        try {
            if (adView != null && adView.getParent() != null) {
                ViewGroup vG = (ViewGroup) (ViewGroup) adView.getParent();
                vG.removeView(adView);
            }
        } catch (Exception e) {
        }
    }
}
