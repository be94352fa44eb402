/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads;

/** Ad listener: a(ad, error) failed, a(ad) loaded, b(ad) clicked. */
public interface e {
    void a(b ad, d error);

    void a(b ad);

    void b(b ad);
}
