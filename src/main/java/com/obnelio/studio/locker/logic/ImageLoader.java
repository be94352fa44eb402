package com.obnelio.studio.locker.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.DownloadPolicy;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {

    private static final OkHttpClient httpClient =
            new OkHttpClient()
                    .newBuilder()
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();

    private static ImageLoader instance = new ImageLoader();
    private static Object lock = new Object();

    private class ImageTask {
        public ImageView imageView;
        public String key;
    }

    /**
     * Runs on the thread that created this instance; the decoded bitmap may be null when no file
     * exists at the derived path.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageTask task = (ImageTask) msg.obj;
            BitmapDrawable drawable = new BitmapDrawable(AppContext.getContext().getResources(),
                    loadBitmapFromDisk(task.key));
            task.imageView.setImageDrawable(drawable);
        }
    };

    private DownloadListener listener;
    public interface DownloadListener {
        void onDownloaded();
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private ImageLoader() {

    }

    /**
     * Capacity is in KB, one eighth of the max heap: a 256 MB heap gives 262144 KB and a 32768 KB
     * cache.
     */
    int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    int cacheSize = maxKb / 8;

    LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return entrySize(key, value);
        }

        protected int entrySize(String key, Bitmap bitmap) {
            // Sizes in KB to match the capacity unit, e.g. 1080x1920 ARGB_8888 is 4320 * 1920 /
            // 1024 = 8100. Integer division counts a bitmap under 1 KB as 0.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };

    /**
     * Always creates the internal directories, but returns the external path whenever external
     * storage is mounted.
     */
    private String getImageCacheDir() {
        String cacheRoot = Environment.getDataDirectory() + "/cache";
        File f = new File(cacheRoot);
        if (!f.exists()) {
            f.mkdirs();
        }

        String cacheImagePath = Environment.getDataDirectory() + "/cache/image";
        f = new File(cacheImagePath);
        if (!f.exists()) {
            f.mkdirs();
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdRoot = Environment.getExternalStorageDirectory() + "/fancylock";
            f = new File(sdRoot);
            if (!f.exists()) {
                f.mkdirs();
            }
            cacheImagePath = Environment.getExternalStorageDirectory() + "/fancylock/image";
            f = new File(cacheImagePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            return cacheImagePath;
        } else {
            return cacheImagePath;
        }
    }

    private String getThemeCacheDir() {
        String cacheRoot = Environment.getDataDirectory() + "/cache";
        File f = new File(cacheRoot);
        if (!f.exists()) {
            f.mkdirs();
        }

        String cacheThemePath = Environment.getDataDirectory() + "/cache/theme";
        f = new File(cacheThemePath);
        if (!f.exists()) {
            f.mkdirs();
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdRoot = Environment.getExternalStorageDirectory() + "/fancylock";
            f = new File(sdRoot);
            if (!f.exists()) {
                f.mkdirs();
            }
            cacheThemePath = Environment.getExternalStorageDirectory() + "/fancylock/theme";
            f = new File(cacheThemePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            return cacheThemePath;
        } else {
            return cacheThemePath;
        }
    }

    /**
     * Does nothing for an empty url or key, when listBg.png already exists for the key, or when
     * DownloadPolicy rejects the strategy.
     */
    public void downloadIfMissing(
            final String url,
            final String key,
            final String strategy) {
        boolean missing = !TextUtils.isEmpty(url) &&
                !TextUtils.isEmpty(key) &&
                !checkCached(key);

        if (missing && DownloadPolicy.isAllowed(strategy)){
            downloadToFile(url, key);
        }
    }

    /**
     * The task only enqueues; OkHttp runs the call and its callbacks on its own threads, so the
     * listener is called off the main thread.
     */
    private void downloadToFile(final String url, final String key) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url(url)
                        .cacheControl(new CacheControl.Builder().noCache().build())
                        .build();
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.log("qgl", "下载图片失败了  " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Non-200 responses are dropped without retry; the response is closed on
                        // every path below.
                        if (response.code() == 200) {
                            try {
                                InputStream in = response.body().byteStream();
                                // Same path isThemeCached checks, so once this file exists no
                                // further download is started for the key.
                                String path = getThemeCacheDir() + "/" + key + "/listBg.png";
                                Boolean success = writeToFile(path, in);
                                if (success && listener != null) {
                                    listener.onDownloaded();
                                }
                            } catch (Exception e) {
                                // a failed save is ignored
                            }
                        }
                        response.close();
                    }
                });
            }
        });
    }

    private boolean checkCached(String key) {
        return isThemeCached(key);
    }

    private boolean isThemeCached(String key) {
        String dirPath = getThemeCacheDir() + "/" + key;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The key directory is created first because FileOutputStream does not create missing
        // parent directories.
        String path = getThemeCacheDir() + "/" + key + "/listBg.png";
        File f = new File(path);
        return f.exists();
    }

    private Bitmap loadBitmapFromDisk(String key) {
        // Memory cache is keyed by the full file path: image dir, md5 of the key, ".jpeg".
        String path = getImageCacheDir() + "/" + DeviceUtils.md5(key) + ".jpeg";
        Bitmap bitmap = memoryCache.get(path);
        Logger.log("qgl lruCache.size=" + memoryCache.size());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                memoryCache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * True only when every byte was copied and flushed. A failing close returns false from
     * finally, overriding an earlier true; if the stream never opened, close throws and the result
     * is false.
     */
    private Boolean writeToFile(String path, InputStream in) {
        File dest = new File(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            Logger.log("qgl download1 exception=", e.getMessage());
            // a partial image would pass for a cached one
            dest.delete();
            return false;
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                Logger.log("qgl download2 exception=", e.getMessage());
                return false;
            }
        }
    }


}
