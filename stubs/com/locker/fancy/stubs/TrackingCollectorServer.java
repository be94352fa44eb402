/* Stand-in for the SDK's tracking collector (not reachable here): a local server on 127.0.0.1 that takes the
 * DES-encrypted activation, heartbeat and event posts, keeps them, and answers each device with its uid. */
package com.locker.fancy.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TrackingCollectorServer {

    private static final Pattern ANDROID_ID = Pattern.compile("\"(?:androidId|android_id)\":\"([^\"]*)\"");

    private final HttpServer server;
    /** The decrypted bodies received, by path. */
    public final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Map<String, Long> uids = new ConcurrentHashMap<>();

    public TrackingCollectorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/actived", exchange -> handle(exchange, "USER_KEY_PLACEHOLDER"));
        server.createContext("/api/hb", exchange -> handle(exchange, "HEARTBEAT_KEY_PLACEHOLDER"));
        server.createContext("/api/events", exchange -> handle(exchange, "EVENT_KEY_PLACEHOLDER"));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, String key) throws IOException {
        String body;
        try {
            body = new String(des(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes())),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            ClinkOffersServer.send(exchange, 400, "");
            return;
        }
        received.computeIfAbsent(exchange.getRequestURI().getPath(), p -> new CopyOnWriteArrayList<>()).add(body);
        Matcher m = ANDROID_ID.matcher(body);
        String device = m.find() ? m.group(1) : "";
        long uid = uids.computeIfAbsent(device, d -> (long) uids.size() + 1);
        try {
            String reply = "{\"ret\":\"0\",\"uid\":" + uid + "}";
            byte[] encrypted = Base64.getEncoder().encode(des(Cipher.ENCRYPT_MODE, key, reply.getBytes(StandardCharsets.UTF_8)));
            ClinkOffersServer.send(exchange, 200, new String(encrypted, StandardCharsets.US_ASCII));
        } catch (Exception e) {
            ClinkOffersServer.send(exchange, 500, "");
        }
    }

    /** DES as the SDK's DesCipher does it: the key's first 8 bytes, ECB, PKCS5 padding. */
    private static byte[] des(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
        return cipher.doFinal(data);
    }
}
