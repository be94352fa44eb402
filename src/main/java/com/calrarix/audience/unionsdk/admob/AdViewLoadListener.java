/*
 * Callback that receives either the loaded ad view or an integer error code.
 */
package com.calrarix.audience.unionsdk.admob;

import android.view.View;

public interface AdViewLoadListener {
    void onAdLoaded(View adView);

    void onAdError(int errCode);
}
