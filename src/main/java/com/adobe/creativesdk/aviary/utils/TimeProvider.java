/*
 * The SDK's clock: the current date that subscription periods are measured against.
 */
package com.adobe.creativesdk.aviary.utils;

import android.content.Context;

import java.util.Date;

public final class TimeProvider {
    private static TimeProvider instance;

    private TimeProvider() {
    }

    public static synchronized TimeProvider getInstance(Context context) {
        if (instance == null) {
            instance = new TimeProvider();
        }
        return instance;
    }

    public Date getCurrentDate() {
        return new Date();
    }
}
