/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads.internal;

import com.facebook.ads.d;

/** An internal error, b() as the public one. */
public class b_2 {
    private final d error;

    public b_2(d error) {
        this.error = error;
    }

    public d b() {
        return error;
    }
}
