/* Stand-in for the weather service (not reachable here): a local server on 127.0.0.1 that answers the city
 * of its own table nearest to a latitude and longitude, and a city's current weather and six-day forecast
 * from the table's climate of the city. */
package com.locker.fancy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WeatherServer {

    /** id, name, latitude, longitude, mean low, mean high, weather status of each weekday (Sunday first) */
    static final Object[][] CITIES = {
            {"101010100", "Beijing", 39.90, 116.40, -6, 3, new int[]{2, 2, 3, 4, 2, 1, 5}},
            {"101020100", "Shanghai", 31.23, 121.47, 3, 10, new int[]{4, 7, 7, 3, 2, 3, 4}},
            {"101280101", "Guangzhou", 23.13, 113.26, 12, 20, new int[]{3, 2, 2, 7, 8, 3, 2}},
            {"102000001", "London", 51.51, -0.13, 3, 8, new int[]{7, 4, 7, 1, 4, 3, 7}},
            {"103000001", "New York", 40.71, -74.01, -2, 5, new int[]{2, 3, 5, 5, 4, 2, 2}},
    };

    private final HttpServer server;

    public WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/city", this::city);
        server.createContext("/weather", this::weather);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static Object[] nearest(double lat, double lon) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double dLat = lat - (Double) city[2];
            double dLon = (lon - (Double) city[3]) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    private void city(HttpExchange exchange) throws IOException {
        String[] latLon = String.valueOf(param(exchange, "latlon")).split(",");
        Object[] city;
        try {
            city = nearest(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
        } catch (RuntimeException e) {
            ClinkOffersServer.send(exchange, 400, "{\"error\":\"latlon\"}");
            return;
        }
        ClinkOffersServer.send(exchange, 200, "{\"city\":{\"id\":\"" + city[0] + "\",\"name\":\"" + city[1] + "\"}}");
    }

    private void weather(HttpExchange exchange) throws IOException {
        String id = param(exchange, "city");
        for (Object[] city : CITIES) {
            if (city[0].equals(id)) {
                ClinkOffersServer.send(exchange, 200, weatherOf(city));
                return;
            }
        }
        ClinkOffersServer.send(exchange, 404, "{\"error\":\"city\"}");
    }

    private static String weatherOf(Object[] city) {
        int low = (Integer) city[4];
        int high = (Integer) city[5];
        int[] statuses = (int[]) city[6];
        Calendar day = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.US);
        int now = (low + high) / 2;
        StringBuilder json = new StringBuilder("{\"weather\":{\"city\":\"" + city[1] + "\",\"current\":{\"temp\":" + now
                + ",\"low\":" + low + ",\"high\":" + high + ",\"status\":" + statuses[day.get(Calendar.DAY_OF_WEEK) - 1]
                + "},\"forecast\":[");
        for (int i = 0; i < 6; i++) {
            int shift = i % 3 - 1;
            json.append(i > 0 ? "," : "").append("{\"date\":\"").append(date.format(day.getTime()))
                    .append("\",\"week\":\"").append(week.format(day.getTime()))
                    .append("\",\"low\":").append(low + shift).append(",\"high\":").append(high + shift)
                    .append(",\"status\":").append(statuses[day.get(Calendar.DAY_OF_WEEK) - 1]).append("}");
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return json.append("]}}").toString();
    }
}
