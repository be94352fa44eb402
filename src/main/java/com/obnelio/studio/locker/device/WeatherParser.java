package com.obnelio.studio.locker.device;

import android.content.Context;

import com.obnelio.studio.locker.bean.City;
import com.obnelio.studio.locker.bean.Weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the weather service's answers: {"city":{"id","name"}} and
 * {"weather":{"current":{"temp","low","high","status"},"forecast":[{"date","week","low","high","status"}]}}.
 */
public class WeatherParser {

    /** The city of the answer, or null when it names none. */
    public static City parseCity(String json) {
        try {
            JSONObject city = new JSONObject(json).getJSONObject("city");
            return new City(city.getString("id"), city.optString("name"));
        } catch (JSONException e) {
            Logger.error("weather", e);
            return null;
        }
    }

    /** Today's weather, or null when the answer lacks it. */
    public static Weather parseCurrent(Context context, JSONObject weather) {
        try {
            JSONObject current = weather.getJSONObject("current");
            Weather today = new Weather();
            today.setCurrentTemp(current.getInt("temp"));
            today.setlTemp(current.getInt("low"));
            today.sethTemp(current.getInt("high"));
            today.setStatusType(current.getInt("status"));
            return today;
        } catch (JSONException e) {
            Logger.error("weather", e);
            return null;
        }
    }

    /** The days of the forecast, today first; empty when the answer lacks them. */
    public static List<Weather> parseForecast(JSONObject weather) {
        List<Weather> days = new ArrayList<>();
        try {
            JSONArray forecast = weather.getJSONArray("forecast");
            for (int i = 0; i < forecast.length(); i++) {
                JSONObject item = forecast.getJSONObject(i);
                Weather day = new Weather();
                day.setDate(item.getString("date"));
                day.setWeek(item.getString("week"));
                day.setlTemp(item.getInt("low"));
                day.sethTemp(item.getInt("high"));
                day.setStatusType(item.getInt("status"));
                days.add(day);
            }
        } catch (JSONException e) {
            Logger.error("weather", e);
            days.clear();
        }
        return days;
    }
}
