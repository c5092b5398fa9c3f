package com.adobe.creativesdk.foundation.server;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Starts one CloudServer for the tests, talks to it directly and waits for the app's callbacks. */
public final class TestCloud {

    private static CloudServer server;

    private TestCloud() {
    }

    public static synchronized String start() throws Exception {
        if (server == null) {
            server = new CloudServer();
            server.start(0);
        }
        System.setProperty(CloudServer.URL_PROPERTY, server.getBaseUrl());
        return server.getBaseUrl();
    }

    /** Sends a request to the server as another client would; returns the body. */
    public static String call(String method, String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + path).openConnection();
        connection.setRequestMethod(method);
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                data.write(buffer, 0, n);
            }
        }
        if (status >= 400) {
            throw new IllegalStateException(method + " " + path + ": " + status);
        }
        return new String(data.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String call(String method, String path, String json) throws Exception {
        return call(method, path, "application/json", json != null ? json.getBytes(StandardCharsets.UTF_8) : null);
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
