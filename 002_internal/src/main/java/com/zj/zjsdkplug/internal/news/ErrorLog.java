/*
 * Logs a throwable's full stack trace as an error, labelled with code, under the given message.
 */
package com.zj.zjsdkplug.internal.news;

import android.util.Log;

import com.zj.zjsdkplug.internal.util.Logger;

public final class ErrorLog {

    public static void log(Throwable t, String code, String message) {
        Logger.logError(message,
                Logger.format(code, Log.getStackTraceString(t)));
    }

}
