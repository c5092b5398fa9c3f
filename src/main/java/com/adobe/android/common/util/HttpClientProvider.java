/*
 * Hands out OkHttp client builders with the app's timeouts.
 */
package com.adobe.android.common.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public enum HttpClientProvider {
    INSTANCE;

    public OkHttpClient.Builder createClientBuilder() {
        return new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS);
    }
}
