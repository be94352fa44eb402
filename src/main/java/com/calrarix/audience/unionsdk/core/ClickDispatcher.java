package com.calrarix.audience.unionsdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calrarix.audience.unionsdk.util.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes an ad's click link through its redirects, in the background, and opens where it ends:
 * the store for a market link, the browser otherwise.
 */
public class ClickDispatcher {

    private static final int MAX_REDIRECTS = 10;
    private static ClickDispatcher instance;
    private final Context context;

    private ClickDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClickDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ClickDispatcher(context);
        }
        return instance;
    }

    public void handleClick(final String clickUrl) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                open(resolve(clickUrl));
            }
        });
    }

    /** The link at the end of the redirects, a market link once one is reached. */
    static String resolve(String url) {
        for (int i = 0; i < MAX_REDIRECTS && isWebUrl(url) && !isMarketUrl(url); i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (code / 100 != 3 || location == null) {
                    break;
                }
                url = new URL(new URL(url), location).toString();
            } catch (Exception e) {
                Logger.logError("click redirect " + e);
                if (connection != null) {
                    connection.disconnect();
                }
                break;
            }
        }
        if (isMarketUrl(url) && !url.startsWith("market:")) {
            String id = Uri.parse(url).getQueryParameter("id");
            if (id != null) {
                url = "market://details?id=" + id;
            }
        }
        return url;
    }

    private static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static boolean isMarketUrl(String url) {
        Uri uri = Uri.parse(url);
        return "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost())
                || "market.android.com".equals(uri.getHost());
    }

    private void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("click open " + e);
        }
    }
}
