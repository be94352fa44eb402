package com.calrarix.audience.unionsdk.util;

import android.content.Context;

/**
 * The SDK's application context, set once by the host app.
 */
public class AppContext {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
