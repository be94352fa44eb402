package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;

import com.facebook.ads.internal.util.h;
import com.facebook.ads.internal.util.p;
import com.facebook.ads.internal.util.s;

public abstract class a_2 {

    public abstract com.facebook.ads.internal.util.b.a_2 a();

    // Reports the click to the URL carried by the link, if there is one.
    protected void a(Context context, Uri link) {
        String reportClickUrl = link.getQueryParameter("native_click_report_url");
        if (!s.a(reportClickUrl)) {
            new p().execute(reportClickUrl);
            h.a(context, "Click logged");
        }
    }

    public abstract void b();
}
