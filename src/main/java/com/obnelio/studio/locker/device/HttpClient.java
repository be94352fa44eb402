package com.obnelio.studio.locker.device;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GET: the body of a successful answer, or null.
 */
public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient();

    public static String get(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            Logger.error("http", e);
            return null;
        }
    }
}
