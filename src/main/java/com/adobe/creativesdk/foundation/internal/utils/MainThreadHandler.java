package com.adobe.creativesdk.foundation.internal.utils;

import android.os.Handler;
import android.os.Looper;

/** A Handler of the main thread. */
public class MainThreadHandler {

    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
