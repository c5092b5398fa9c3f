/*
 * Gives out a new OkHttp builder on each call, with connect, read and write timeouts of 30 seconds
 * each, so callers can add their own settings before building.
 */
package com.adobe.android.common.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Hands out OkHttp builders with the app's common timeouts.
 */
public enum HttpClientProvider {
    INSTANCE;

    private static final int TIMEOUT_SECONDS = 30;

    public OkHttpClient.Builder createClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }
}
