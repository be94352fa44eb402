/*
 * Receives notice that the clean popup closed, and whether an ad click caused it.
 */
package com.calrarix.audience.unionsdk.impression.clean;

public interface CleanCallback {
    void onDismiss(boolean fromAD);
}
