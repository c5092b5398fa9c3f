/*
 * The gather library's background thread: work that must not run on the main thread (such as a
 * sharing-status lookup) is posted to its handler.
 */
package com.adobe.creativeapps.gathercorelibrary.common;

import android.os.Handler;
import android.os.HandlerThread;

public class GatherApiConfig {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("gather-api");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
