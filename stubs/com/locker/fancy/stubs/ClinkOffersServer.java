/* Stand-in for the Clink offers API (not reachable here): a local server on 127.0.0.1 that serves offers of
 * its own list, counts impressions and sends clicks on to the offer's store page. */
package com.locker.fancy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClinkOffersServer {

    /** id, package, title, description */
    private static final String[][] OFFERS = {
            {"101", "com.example.weather", "Weather Live", "Forecasts for your city"},
            {"102", "com.example.cleaner", "Phone Cleaner", "Free up memory in one tap"},
            {"103", "com.example.puzzle", "Block Puzzle", "Relaxing puzzles every day"},
    };

    private final HttpServer server;
    public final Map<String, Integer> impressions = new ConcurrentHashMap<>();

    public ClinkOffersServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/offers", this::offers);
        server.createContext("/click/", this::click);
        server.createContext("/impression/", this::impression);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void offers(HttpExchange exchange) throws IOException {
        int count = OFFERS.length;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("ad_count=")) {
                count = Math.min(count, Integer.parseInt(pair.substring(9)));
            }
        }
        StringBuilder json = new StringBuilder("{\"status\":\"success\",\"offers\":[");
        for (int i = 0; i < count; i++) {
            String[] offer = OFFERS[i];
            String base = baseUrl();
            json.append(i > 0 ? "," : "")
                    .append("{\"offer_id\":\"").append(offer[0])
                    .append("\",\"package_name\":\"").append(offer[1])
                    .append("\",\"title\":\"").append(offer[2])
                    .append("\",\"desc\":\"").append(offer[3])
                    .append("\",\"icon_url\":\"").append(base).append("/img/").append(offer[0])
                    .append("\",\"banner_url\":\"").append(base).append("/img/").append(offer[0])
                    .append("\",\"click_url\":\"").append(base).append("/click/").append(offer[0])
                    .append("\",\"impression_url\":\"").append(base).append("/impression/").append(offer[0])
                    .append("\",\"payout_model\":\"CPI\",\"payout\":\"0.1\"}");
        }
        send(exchange, 200, json.append("]}").toString());
    }

    private void click(HttpExchange exchange) throws IOException {
        String[] offer = find(exchange.getRequestURI());
        if (offer == null) {
            send(exchange, 404, "");
            return;
        }
        exchange.getResponseHeaders().add("Location", "https://play.google.com/store/apps/details?id=" + offer[1]);
        send(exchange, 302, "");
    }

    private void impression(HttpExchange exchange) throws IOException {
        String[] offer = find(exchange.getRequestURI());
        if (offer == null) {
            send(exchange, 404, "");
            return;
        }
        impressions.merge(offer[0], 1, Integer::sum);
        send(exchange, 200, "ok");
    }

    private static String[] find(URI uri) {
        String path = uri.getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        for (String[] offer : OFFERS) {
            if (offer[0].equals(id)) {
                return offer;
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
