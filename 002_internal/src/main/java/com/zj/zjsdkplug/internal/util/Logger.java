package com.zj.zjsdkplug.internal.util;

import android.util.Log;

/**
 * Log helpers of the ZJ plug-in. format puts the component tag in front of the message; the
 * other helpers write to logcat at their level.
 */
public final class Logger {

    private Logger() {
    }

    public static String format(String tag, String message) {
        return "[" + tag + "] " + message;
    }

    public static void print(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
