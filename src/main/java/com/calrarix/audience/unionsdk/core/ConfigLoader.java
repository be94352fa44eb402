/*
 * Loads a typed configuration object from one of two places: a JSON string kept in preferences, or
 * an encrypted asset named by the config key, which is decrypted and then parsed with Gson. The
 * preferences copy is used only while the number stored under key + "version" equals the current
 * DeviceUtil.getVersionCode value; otherwise the asset is read. The constructor loads at once, and
 * getConfig returns whatever the last successful parse produced, which may be null.
 */
package com.calrarix.audience.unionsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrarix.audience.unionsdk.bean.BaseConfigBean;
import com.calrarix.audience.unionsdk.util.AppContext;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.DesDecryptor;
import com.calrarix.audience.unionsdk.util.Logger;
import com.calrarix.audience.unionsdk.util.PrefsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigLoader<T extends BaseConfigBean> {
    /**
     * Marked volatile so that a config replaced by load on one thread is visible to readers on
     * other threads.
     */
    private volatile T config;
    private long lastLoadTime;
    private Context context;
    private T configTemplate;
    private String configKey;
    private static Gson gson;
    private final AtomicBoolean loading = new AtomicBoolean(false);

    static {
        gson = new Gson();
    }

    public ConfigLoader(final Context context, String key, T template) {
        this.configKey = key;
        configTemplate = template;
        // The context argument is not used; the one from AppContext is stored instead and is later
        // used to open the asset.
        this.context = AppContext.getContext();
        load();
    }

    public T getConfig() {
        return config;
    }

    public void load() {
        if (!loadFromCache() && !loadFromAssets()) {
            // neither source gave a config; the current one is kept
        }
        // The timestamp is set even when neither source produced a config.
        lastLoadTime = System.currentTimeMillis();
    }

    private boolean loadFromCache() {
        try {
            int version = PrefsHelper.getInt(configKey + "version", 0);
            String json = PrefsHelper.getString(configKey, "");
            // Example: with a stored version of 12 and a current version code of 13, the cached
            // JSON is skipped and the method returns false, so load falls back to the asset.
            if (!TextUtils.isEmpty(json) && version == DeviceUtil.getVersionCode(AppContext.getContext())) {
                Logger.logDebug("json" + json);
                config = parseConfig(json);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    private boolean loadFromAssets() {
        try {
            InputStream istream = context.getAssets().open(configKey);
            byte[] buff = new byte[istream.available()];
            istream.read(buff);
            istream.close();

            String encryptedString = new String(buff, "UTF-8");
            Logger.logDebug("json encrypyString" + encryptedString);
            String json = DesDecryptor.decryptDes(encryptedString, "com.adconfig.browser");
            Logger.logDebug("json" + json);
            if (!TextUtils.isEmpty(json)) {
                config = parseConfig(json);
                // Only the version number is written here; this class never writes the JSON string
                // under configKey.
                PrefsHelper.putInt(configKey + "version", DeviceUtil.getVersionCode(AppContext.getContext()));
                return true;
            }
        } catch (IOException e) {
            Logger.logInfo("loadFromAssetFile exception" + e);
        }
        return false;
    }

    private T parseConfig(String json){
        T config = null;
        try {
            // The template's runtime class tells Gson which concrete type to build, because T
            // itself is erased at runtime; a parse error is logged and yields null.
            config = gson.fromJson(json, (Class<T>) configTemplate.getClass());
        } catch (Exception e) {
            Logger.logDebug("parse e "+e);
        }
        return config;
    }
}
