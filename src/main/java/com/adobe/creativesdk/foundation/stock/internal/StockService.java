package com.adobe.creativesdk.foundation.stock.internal;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls to the stock service. Its base URL is the setting "csdk.stock.url" (a system property,
 * ending in '/').
 */
public final class StockService {

    public static final String URL_PROPERTY = "csdk.stock.url";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private StockService() {
    }

    /** GETs the path below the base URL and returns the body; a non-2xx answer is an IOException. */
    public static byte[] get(String path) throws IOException {
        String base = System.getProperty(URL_PROPERTY);
        if (base == null) {
            throw new IOException("no stock service: " + URL_PROPERTY + " is not set");
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(base + path).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("stock service answered " + response.code());
            }
            return response.body().bytes();
        }
    }
}
