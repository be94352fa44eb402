/*
 * Typed static getters and setters over a single private SharedPreferences file named
 * "unionsdk_pref". They use AppContext's context, so callers pass no Context.
 */
package com.calrarix.audience.unionsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * This runs on every call. Android caches the SharedPreferences instance for each file name,
     * so repeated lookups return the same loaded object.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("unionsdk_pref", Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key is absent. A stored value of a different type makes the
     * SharedPreferences getter throw ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return getPrefs(AppContext.getContext()).getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPrefs(AppContext.getContext()).getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getPrefs(AppContext.getContext()).getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs(AppContext.getContext()).getBoolean(key, defValue);
    }

    /**
     * Each put opens and applies its own editor, so consecutive puts are not grouped into one
     * atomic change. apply() updates memory at once, writes to disk asynchronously and reports no
     * success or failure.
     */
    public static void putString(String key, String value) {
        getPrefs(AppContext.getContext()).edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPrefs(AppContext.getContext()).edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getPrefs(AppContext.getContext()).edit().putLong(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs(AppContext.getContext()).edit().putBoolean(key, value).apply();
    }
}
