/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads;

/** Ad listener with empty callbacks. */
public abstract class a_2 implements e {
    @Override
    public void a(b ad, d error) {
    }

    @Override
    public void a(b ad) {
    }

    @Override
    public void b(b ad) {
    }
}
