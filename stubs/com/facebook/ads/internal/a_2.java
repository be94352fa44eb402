/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads.internal;

import android.view.View;

/** Controller listener: a() loaded, a(view), a(error), b() clicked, c() impression, d() shown, e() dismissed. */
public abstract class a_2 {
    public void a() {
    }

    public void a(View view) {
    }

    public void a(b_2 error) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
