/* Stand-in for the Facebook Audience Network SDK (not served here): keeps the shipped obfuscated names; the ad service answers "no fill". */
package com.facebook.ads.internal.adapters;

/** The data of one native ad: l() icon, m() image. */
public class s {
    public static class a_2 {
        public String a() {
            return null;
        }
    }

    public a_2 l() {
        return null;
    }

    public a_2 m() {
        return null;
    }
}
