/* Stand-in for the app's own lock server (lockserver.example, not reachable here): a local server on 127.0.0.1
 * that pages its own lists of wallpapers and themes, serves their pictures (placeholder JPEGs, each one solid colour
 * of its own) and answers the version check against its current version. */
package com.locker.fancy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class LockServer {

    static final int PAGE_SIZE = 4;
    /** The app's newest version code. */
    static final int CURRENT_VERSION = 3;
    /** id, date shown */
    private static final String[][] WALLPAPERS = {
            {"1", "2017.03.01"}, {"2", "2017.03.08"}, {"3", "2017.03.15"}, {"4", "2017.03.22"}, {"5", "2017.04.01"}, {"6", "2017.04.08"},
    };
    /** id, theme id */
    private static final int[][] THEMES = {{101, 10002}, {102, 10003}, {103, 10004}, {104, 10005}, {105, 10002}};

    private final HttpServer server;

    public LockServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app-lock/action/", this::handle);
        server.createContext("/img/", this::picture);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('_') + 1);
        int number;
        try {
            number = Integer.parseInt(last);
        } catch (NumberFormatException e) {
            ClinkOffersServer.send(exchange, 404, "");
            return;
        }
        if (path.contains("/wallpaper/by_page_")) {
            ClinkOffersServer.send(exchange, 200, page(number, WALLPAPERS.length, true));
        } else if (path.contains("/theme/by_page_")) {
            ClinkOffersServer.send(exchange, 200, page(number, THEMES.length, false));
        } else if (path.contains("/apkver/g_v_")) {
            boolean newer = number < CURRENT_VERSION;
            ClinkOffersServer.send(exchange, 200, "{\"isHaveNewVersion\":" + (newer ? 1 : 0) + ",\"downLoadUrl\":\""
                    + (newer ? "https://play.google.com/store/apps/details?id=com.fancy.locker" : "") + "\"}");
        } else {
            ClinkOffersServer.send(exchange, 404, "");
        }
    }

    /** The picture of a wallpaper or theme that a page names: a JPEG of one pale colour, its hue set by the picture's id. */
    private void picture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
        BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = image.createGraphics();
        canvas.setColor(Color.getHSBColor(id * 0.618f % 1, 0.35f, 0.9f));
        canvas.fillRect(0, 0, image.getWidth(), image.getHeight());
        canvas.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, jpeg.size());
        try (OutputStream out = exchange.getResponseBody()) {
            jpeg.writeTo(out);
        }
    }

    /** Page number (from 1) of a list, as {"data":[...],"isMore":0|1}. */
    private String page(int number, int total, boolean wallpapers) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        int from = Math.max(0, (number - 1) * PAGE_SIZE);
        int to = Math.min(total, from + PAGE_SIZE);
        for (int i = from; i < to; i++) {
            json.append(i > from ? "," : "");
            if (wallpapers) {
                json.append("{\"id\":").append(WALLPAPERS[i][0]).append(",\"originUrl\":\"").append(baseUrl())
                        .append("/img/wallpaper/").append(WALLPAPERS[i][0]).append(".jpg\",\"show_date\":\"")
                        .append(WALLPAPERS[i][1]).append("\"}");
            } else {
                json.append("{\"id\":").append(THEMES[i][0]).append(",\"themeId\":").append(THEMES[i][1])
                        .append(",\"originUrl\":\"").append(baseUrl()).append("/img/theme/").append(THEMES[i][0]).append(".jpg\"}");
            }
        }
        return json.append("],\"isMore\":").append(to < total ? 1 : 0).append("}").toString();
    }
}
