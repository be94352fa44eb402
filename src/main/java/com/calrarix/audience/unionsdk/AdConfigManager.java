package com.calrarix.audience.unionsdk;

import android.content.Context;
import android.content.Intent;

import com.calrarix.audience.unionsdk.bean.AdConfigBean;
import com.calrarix.audience.unionsdk.bean.BaseConfigBean;
import com.calrarix.audience.unionsdk.callback.AdLoadListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;
import com.calrarix.audience.unionsdk.core.AdRequester;
import com.calrarix.audience.unionsdk.core.ConfigLoader;
import com.calrarix.audience.unionsdk.impression.clean.CleanViewManager;
import com.calrarix.audience.unionsdk.impression.clean.MemoryInfo;
import com.calrarix.audience.unionsdk.impression.clean.SystemStats;
import com.calrarix.audience.unionsdk.tracking.TrackingIntentService;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

/**
 * The SDK's entry: reads the ad config, loads ads for a placement through the networks it names,
 * sends tracking events and runs the memory clean pop-up.
 */
public class AdConfigManager {

    public static final String CONFIG_ASSET = "union_adconfig";
    private static AdConfigManager instance;

    private final ConfigLoader<AdConfigBean> configLoader;
    private final AdRequester requester;

    private AdConfigManager(Context context) {
        configLoader = new ConfigLoader<>(context, CONFIG_ASSET, new AdConfigBean());
        requester = new AdRequester(context, configLoader.getConfig());
        TrackingIntentService.scheduleTasks(context);
    }

    public static synchronized void init(Context context) {
        if (AppContext.getContext() == null) {
            AppContext.init(context);
        }
        if (instance == null) {
            instance = new AdConfigManager(AppContext.getContext());
        }
    }

    public static AdConfigManager getInstance() {
        init(AppContext.getContext());
        return instance;
    }

    public BaseConfigBean getConfig() {
        return configLoader.getConfig();
    }

    /** Loads an ad through the placement's network number flowIndex of the config; failures go on to the next. */
    public void loadAd(Context context, AdPlacement placement, int flowIndex, AdLoadListener listener) {
        requester.loadAd(context, placement, flowIndex, listener);
    }

    public static void loadAd(AdPlacement placement, AdLoadListener listener) {
        getInstance().loadAd(AppContext.getContext(), placement, 0, listener);
    }

    public static void trackEvent(String eventId) {
        Intent intent = new Intent(AppContext.getContext(), TrackingIntentService.class);
        intent.setAction("org.myteam.tracking.action.SEND_EVENT");
        intent.putExtra("event_id", eventId);
        AppContext.getContext().startService(intent);
    }

    public static boolean isAutoCleanEnabled() {
        return PrefsHelper.getBoolean("auto_clean_enabled", true);
    }

    public static void setAutoCleanEnabled(boolean enabled) {
        PrefsHelper.putBoolean("auto_clean_enabled", enabled);
    }

    /** Cleans memory in the pop-up, unless one is showing or was just used. */
    public static void clean(Context context) {
        CleanViewManager manager = CleanViewManager.getInstance(context);
        if (!manager.isShowing()) {
            MemoryInfo memory = SystemStats.getMemoryInfo(context);
            manager.show(context, memory.getPercent(), (int) (memory.available / 1024 / 1024), true);
        }
    }

    /** The clean that follows an unlock, when the user keeps it on. */
    public static void autoClean(Context context) {
        if (isAutoCleanEnabled()) {
            clean(context);
        }
    }
}
