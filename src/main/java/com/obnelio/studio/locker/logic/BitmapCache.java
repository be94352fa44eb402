/*
 * Keeps decoded bitmaps in a shared in-memory LRU cache sized in kilobytes. Both putBitmap and
 * getBitmap append a suffix to the caller's key: the current day of week when the daily wallpaper
 * setting is on, and 7 otherwise. Entries stored under one day or mode are therefore not found
 * under another.
 */
package com.obnelio.studio.locker.logic;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.obnelio.studio.locker.device.DeviceUtils;

public class BitmapCache {

    private static BitmapCache instance = new BitmapCache();
    private static Object lock = new Object();

    private BitmapCache() {

    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    /**
     * The budget is an eighth of the heap limit in KB, so a 256 MB limit gives 262144 KB and a
     * 32768 KB cache.
     */
    int cacheSize = maxKb / 8;

    LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return entrySize(key, value);
        }

        protected int entrySize(String key, Bitmap bitmap) {
            // Size is counted in KB to match the capacity unit; a bitmap with 4000 row bytes and
            // 1000 rows counts as 3906.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };

    public void putBitmap(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key) || bitmap == null) return;
        int day = DeviceUtils.getDayOfWeek();
        key = key + "_" + (LockSettings.getInstance().isUseActivateDaliyWallpaper() ? day : 7);
        if (cache != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap getBitmap(String key) {
        int day = DeviceUtils.getDayOfWeek();
        key = key + "_" + (LockSettings.getInstance().isUseActivateDaliyWallpaper() ? day : 7);
        if (cache != null) {
            return cache.get(key);
        } else {
            return null;
        }
    }

}
