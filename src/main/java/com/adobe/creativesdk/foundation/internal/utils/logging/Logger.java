/*
 * Joins the message, which is empty when null, and the error's stack trace on a new line, then
 * prints the result at the Android priority of the level. BASIC reaches VERBOSE through the
 * default case.
 */
package com.adobe.creativesdk.foundation.internal.utils.logging;

import android.util.Log;

/** The SDK's logger: writes to android.util.Log at the priority of the given level. */
public class Logger {

    public static void log(Level level, String tag, String message) {
        log(level, tag, message, null);
    }

    public static void log(Level level, String tag, String message, Throwable error) {
        String text = message != null ? message : "";
        if (error != null) {
            text = text + '\n' + Log.getStackTraceString(error);
        }
        int priority;
        switch (level) {
            case ERROR: priority = Log.ERROR; break;
            case WARN: priority = Log.WARN; break;
            case INFO: priority = Log.INFO; break;
            case DEBUG: priority = Log.DEBUG; break;
            default: priority = Log.VERBOSE; break;
        }
        // println takes the priority as a value, so this one call serves every level.
        Log.println(priority, tag, text);
    }
}
