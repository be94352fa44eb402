package com.calrarix.audience.unionsdk.impression.common;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a URL in the background: the callback gets 1 and the body on success, 0 and the error otherwise.
 */
public class HttpClient {

    public interface ResponseCallback {
        void onResult(int event, Object obj);
    }

    private static final HttpClient instance = new HttpClient();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    public void fetch(String url, final ResponseCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(0, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    callback.onResult(response.isSuccessful() ? 1 : 0, response.body().string());
                } finally {
                    response.close();
                }
            }
        });
    }
}
