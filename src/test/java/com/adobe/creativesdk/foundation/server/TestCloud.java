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
        // other test classes may have pointed the setting elsewhere, picked another default cloud
        // or signed the user out
        System.setProperty(CloudServer.URL_PROPERTY, server.getBaseUrl());
        com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager.getSharedInstance().setDefaultCloud(null);
        if (!com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().isAuthenticated()) {
            com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().login(null);
        }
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

    /** A PNG of the given size and colour. */
    public static byte[] png(int width, int height, int rgb) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Stores a package of two pages (page "one" at index 0, cover page "two" at index 1, each a
     * PNG of its own colour) at the encoded path, creating its folders.
     */
    public static void putPackage(String folder, String name, String type) throws Exception {
        String path = "";
        for (String segment : folder.split("/")) {
            if (!segment.isEmpty()) {
                path += "/" + segment.replace(" ", "%20");
                try {
                    call("PUT", "/cloud/default/files" + path + "/", null);
                } catch (IllegalStateException exists) {
                    // 409: the folder is there already
                }
            }
        }
        String manifest = "{\"children\":["
                + "{\"id\":\"n1\",\"name\":\"one\",\"index\":0,\"components\":[{\"id\":\"c1\",\"type\":\"image/png\",\"rel\":\"primary\"}]},"
                + "{\"id\":\"n2\",\"name\":\"two\",\"index\":1,\"cover\":true,\"components\":[{\"id\":\"c2\",\"type\":\"image/png\",\"rel\":\"primary\"}]}]}";
        name = name.replace(" ", "%20");
        call("PUT", "/cloud/default/files" + path + "/" + name, type, manifest.getBytes(StandardCharsets.UTF_8));
        call("PUT", "/cloud/default/files" + path + "/" + name + "/c1", "image/png", png(40, 20, 0xff0000));
        call("PUT", "/cloud/default/files" + path + "/" + name + "/c2", "image/png", png(40, 20, 0x0000ff));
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
