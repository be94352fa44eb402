package com.obnelio.studio.locker.device;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, and posts results back to it.
 */
public class TaskRunner {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void post(Runnable task) {
        mainHandler.post(task);
    }
}
