package com.adobe.creativeapps.gathercorelibrary.common;

import android.os.Handler;
import android.os.HandlerThread;

/** The gather code's background thread for service calls. */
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
