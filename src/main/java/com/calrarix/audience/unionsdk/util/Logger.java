/*
 * Static logging entry points. Every method body is empty, so calls produce no output.
 */
package com.calrarix.audience.unionsdk.util;

public class Logger {
    public static void logDebug(Object str) {
    }

    public static void logInfo(Object str) {
    }

    public static void logError(Object str) {
    }

    public static void logTagged(String tag, Object message) {
    }
}
