/*
 * Schedules a one-shot timeout that reports error -2 to an ad listener unless cancelled first.
 * cancel() uses the Future stored by start(), so start() must come first; the listener is held
 * weakly, so a collected one gets no callback.
 */
package com.calrarix.audience.unionsdk.core;

import com.calrarix.audience.unionsdk.callback.AdListListener;
import com.calrarix.audience.unionsdk.callback.AdPlacement;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class AdTimeoutTimer {
  String placementId;
  long startTime;
  WeakReference<AdListListener> callbackRef;
  private Future<?> timeoutTask = null;
  private AdPlacement placement;
  /**
   * 60000 ms, so the error fires one minute after start().
   */
  private long timeoutMillis = 1 * 60 * 1000;

  private class TimeoutTask implements Runnable {
    @Override public void run() {
      if (callbackRef != null && callbackRef.get() != null) {
        callbackRef.get().onError(-2);
      }
    }
  }

  public AdTimeoutTimer(AdListListener callback, AdPlacement placement, String placementId) {
    callbackRef = new WeakReference<>(callback);
    this.placement = placement;
    this.placementId = placementId;
  }

  public void start() {
    timeoutTask = ThreadUtils.schedule(new TimeoutTask(), timeoutMillis);
  }

  public void cancel() {
    // True lets an already running timeout task be interrupted.
    timeoutTask.cancel(true);
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }
}
