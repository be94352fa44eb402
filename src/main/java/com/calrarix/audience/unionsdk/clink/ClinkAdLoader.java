/*
 * Serves one Clink offer per request from a local database cache and refills the cache from the
 * offers API on a background thread when it is empty. loadAds is the entry point. With cached
 * offers it picks one at random and answers at once. Otherwise FetchTask downloads offers,
 * replaces the cache and posts a ResultNotifier to the main thread, which reads the cache again
 * and answers the listener. The last_clink_load_success_time preference links the two paths: when
 * it is over 30 minutes old, the cache is cleared after an offer is served. An offer reaches
 * onLoaded only on Wi-Fi; every other outcome reports onError(4444).
 */
package com.calrarix.audience.unionsdk.clink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.calrarix.audience.unionsdk.bean.ClinkAdBean;
import com.calrarix.audience.unionsdk.bean.ClinkInfo;
import com.calrarix.audience.unionsdk.callback.AdItem;
import com.calrarix.audience.unionsdk.callback.AdListListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.core.ThreadUtils;
import com.calrarix.audience.unionsdk.database.ClinkCache;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.util.PrefsHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ClinkAdLoader {
    /**
     * Static, so each new loader overwrites it for all instances. It always holds the application
     * context, never an Activity.
     */
    private static Context appContext;
    private AdPlacement placement;
    private AdListListener listener;
    private FetchTask fetchTask;
    /**
     * Main-looper handler, so ResultNotifier runs on the UI thread even though FetchTask finishes
     * on a background thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The Clink offers API; the system property clink.offers.url points it at another server. */
    public static String offersBase() {
        // Read on each fetch, so a changed property takes effect on the next request.
        return System.getProperty("clink.offers.url", "https://clientapi.clinkad.com");
    }

    public ClinkAdLoader(Context context, AdListListener listener, AdPlacement placement) {
        this.placement = placement;
        this.listener = listener;
        appContext = context.getApplicationContext();
        fetchTask = new FetchTask(appContext);
    }

    public void loadAds() {
        // Asks the cache with the same count of 10 that FetchTask requests from the server.
        List<ClinkInfo> clinks =ClinkCache.getInstance(appContext).getClinks(10);
       // -1 until a fetch has led to a served offer, so the age test below is then true and the
       // cache is cleared after this serve.
       long lastSuccessTime = PrefsHelper.getLong("last_clink_load_success_time",-1L);
        if (clinks != null && clinks.size() > 0 ) {
            if (listener != null) {

                ArrayList<AdItem> result = new ArrayList<>();
                // Math.random() is in [0,1); multiplied by the size and truncated, it gives an
                // index from 0 to size-1. For example, 4 offers and 0.8 give index 3.
                result.add(new ClinkNativeAd(clinks.get((int) (Math.random()*clinks.size()))));
                // On a non-Wi-Fi network the chosen offer is dropped and 4444 is reported instead.
                if (DeviceUtil.isWifiConnected(appContext)){
                    listener.onLoaded(result);

                }else {
                    listener.onError(4444);
                }

                // 1000*30*60 is 1,800,000 ms, or 30 minutes. Clearing after serving makes the next
                // loadAds call find an empty cache and fetch again.
                if (System.currentTimeMillis()-lastSuccessTime>1000*30*60){
                    ClinkCache.getInstance(appContext).clearClinks();
                }
            }
        } else {
             // With a null or empty cache, this call does not answer the listener; ResultNotifier
             // answers later.
             scheduleFetch();
        }



    }

    public void scheduleFetch() {

        // Runs FetchTask off the main thread. This loader reuses the same task instance, with its
        // fields, for every fetch.
        ThreadUtils.executeBackground(fetchTask);

    }


    /**
     * Runs on the main thread after a fetch. A true value only means the HTTP call returned a 2xx
     * response, so the notifier still checks the cache itself.
     */
    private class ResultNotifier implements Runnable {
        private boolean success;

        public ResultNotifier(boolean result) {
            this.success = result;
        }

        @Override
        public void run() {
            if (success) {
                List<ClinkInfo> clinks =ClinkCache.getInstance(appContext).getClinks(10);
                if (clinks != null && clinks.size() > 0) {
                    if (listener != null) {
                        ArrayList<AdItem> result = new ArrayList<>();

                        result.add(new ClinkNativeAd(clinks.get((int) (Math.random()*clinks.size()))));
                        // The success time is stamped only here, when a fetch leads to a served
                        // offer; loadAds uses it for the 30-minute check.
                        PrefsHelper.putLong("last_clink_load_success_time",System.currentTimeMillis());
                            if (DeviceUtil.isWifiConnected(appContext)){
                                listener.onLoaded(result);

                            }else {
                                listener.onError(4444);
                            }

                        // Returns here so the listener does not also receive the onError below
                        // after onLoaded or the Wi-Fi error.
                        return;
                    }
                }


            }
            // Reached after a failed fetch or when the cache is still empty. With a null listener
            // nothing is reported.
            if (listener != null) {

                    listener.onError(4444);

            }
        }

    }

    private class FetchTask implements Runnable {
        private final Context context;
        private Response response;
        /**
         * Static, so every FetchTask shares one OkHttpClient and its connection pool.
         */
        private final static OkHttpClient httpClient = new OkHttpClient();
        private ClinkAdBean clinkAdBean;


        public FetchTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            // Each parameter is appended as "&name=value", so the URL reads
            // ".../v1/offers?&device_model=...". The values are inserted as they are.
            sb.append(offersBase() + "/v1/offers?")
                    .append(String.format("&device_model=%s", DeviceUtil.getDeviceModel()))
                    .append(String.format("&ad_count=%s", 10))
                    .append(String.format("&app_token=%s", "YOUR_APP_TOKEN"))
                    .append(String.format("&pubid=%s", "YOUR_PUB_ID"))
                    .append(String.format("&banner_size=%s", "1200x627"))
                    .append(String.format("&app_pkgname=%s", context.getPackageName()))
                    .append(String.format("&gaid=%s", DeviceUtil.getAdvertisingId()))
                    .append(String.format("&os_version=%s", DeviceUtil.getOsVersion()))
                    .append(String.format("&device_model=%s", "phone"))
                    .append(String.format("&os=%s", "android"))
            ;
            String url = sb.toString();


            // noCache makes OkHttp go back to the server instead of answering from a stored
            // response.
            Request request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder().noCache().build())
                    .url(url)
                    .get()
                    .build();
            try {
                // A blocking call, which is allowed here because scheduleFetch runs this task in
                // the background.
                response = httpClient.newCall(request).execute();
            } catch (IOException e) {
                mainHandler.post(new ResultNotifier(false));
                return;
            }

            // A response that is not 2xx is reported as a failure without reading its body.
            if (response == null || !response.isSuccessful()) {
                mainHandler.post(new ResultNotifier(false));
                return;
            }


            try {
                // Parse errors are only printed. clinkAdBean then keeps its value from the
                // previous run of this reused task, or null on the first run.
                String jsonStr = response.body().string();
                Logger.logDebug("jsonStr" + jsonStr);

                Gson gson = new Gson();
                clinkAdBean = gson.fromJson(jsonStr, ClinkAdBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The cache is replaced only when status equals "success" (case-insensitive) and the
            // list is non-empty; otherwise the old cache is kept.
            if (clinkAdBean != null && clinkAdBean.status.equalsIgnoreCase("success") && clinkAdBean.adList != null && clinkAdBean.adList.size() > 0) {

                List<ClinkInfo> adList = new ArrayList<>();
                // Clearing before saving leaves only this response's offers in the cache.
                ClinkCache.getInstance(context).clearClinks();
                for (ClinkInfo info : clinkAdBean.adList) {
                    adList.add(info);
                    Picasso.with(context).load(info.iconUrl);
                    Picasso.with(context).load(info.bannerUrl);
                    //缓存到数据库
                    ClinkCache.getInstance(context).saveClink(info);

                }
            }
            // Posted as success whenever the HTTP call succeeded, even if nothing was saved;
            // ResultNotifier then decides from the cache contents.
            mainHandler.post(new ResultNotifier(true));


        }

    }


}
