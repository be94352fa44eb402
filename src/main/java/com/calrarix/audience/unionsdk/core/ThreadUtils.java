/*
 * Static entry points that hand Runnables to three executors: a thread pool for parallel work, one
 * thread for serial work and one scheduler thread for delayed work. Each executor lives in its own
 * holder class, so it is built only when first used.
 */
package com.calrarix.audience.unionsdk.core;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
   private static ExecutorService getPoolExecutor() {
      return ThreadUtils.PoolExecutorHolder.executor;
   }

   private static ExecutorService getSingleExecutor() {
      return ThreadUtils.SingleExecutorHolder.executor;
   }

   private static ScheduledExecutorService getScheduledExecutor() {
      return ThreadUtils.ScheduledExecutorHolder.executor;
   }

   public static final void execute(Runnable runnable) {
      getPoolExecutor().execute(runnable);
   }

   /**
    * The delay is in milliseconds; all scheduled tasks share one thread, so a long task holds back
    * later ones.
    */
   public static final ScheduledFuture<?> schedule(Runnable command, long delayMillis) {
      return getScheduledExecutor().schedule(command, delayMillis, TimeUnit.MILLISECONDS);
   }

   public static void executeSerial(Runnable runnable) {
      getSingleExecutor().execute(runnable);
   }

   // Moves work off the main thread; runs it in place when already on a worker thread.
   public static void runOffMainThread(Runnable runnable) {
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
         execute(runnable);
      } else {
         runnable.run();
      }
   }

   public static void executeBackground(Runnable runnable) {
      // Uses the same single thread as executeSerial, so tasks from both methods run one at a time
      // in submission order.
      executeSerial(runnable);
   }

   private static class ScheduledExecutorHolder {
      private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
   }

   private static class PoolExecutorHolder {
      /**
       * Core size is the processor count, with up to 64 threads; extra threads exit after 2 idle
       * seconds. The SynchronousQueue holds no tasks, so once all 64 threads are busy,
       * CallerRunsPolicy runs the task on the submitting thread, which can be the main thread.
       */
      private static ExecutorService executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), 64, 2L,
      TimeUnit.SECONDS, new SynchronousQueue(), new ThreadPoolExecutor.CallerRunsPolicy());
   }

   private static class SingleExecutorHolder {
      private static ExecutorService executor = Executors.newSingleThreadExecutor();
   }
}
