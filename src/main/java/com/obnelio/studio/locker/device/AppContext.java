package com.obnelio.studio.locker.device;

import android.content.Context;

/**
 * Holds the application context, set once by MyApp.
 */
public class AppContext {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
