/*
 * Deprecated single-method interface; implementers define e, which takes one b argument.
 */
package com.facebook.ads;

@Deprecated
public interface g {
    void e(b ad);
}
