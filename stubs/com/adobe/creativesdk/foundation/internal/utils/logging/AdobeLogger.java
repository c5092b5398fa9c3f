// Stand-in for the Adobe Creative SDK's logger: hands each line to android.util.Log.
package com.adobe.creativesdk.foundation.internal.utils.logging;

import android.util.Log;

public final class AdobeLogger {
    public static void log(Level level, String tag, String message) {
        log(level, tag, message, null);
    }

    public static void log(Level level, String tag, String message, Throwable error) {
        int priority = level == Level.ERROR ? Log.ERROR : level == Level.WARN ? Log.WARN
                : level == Level.INFO ? Log.INFO : Log.DEBUG;
        Log.println(priority, tag, error == null ? String.valueOf(message) : message + "\n" + Log.getStackTraceString(error));
    }
}
