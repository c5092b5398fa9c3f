// Stands in for two web services on this machine, in memory: the app catalogue of the app library
// (its JSON document per language and the apps' icons) and the stock image search. start() points
// the settings "csdk.applibrary.url" and "csdk.stock.url" at it.
package com.adobe.creativesdk.foundation.stock.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StockServer {
    private final List<JSONObject> categories = new ArrayList<>();
    private final Map<String, JSONObject> apps = new LinkedHashMap<>();
    private final Map<String, byte[]> icons = new LinkedHashMap<>();
    private HttpServer server;
    private String base;

    private static StockServer running;

    /** Starts the server once per process with a small catalogue and points the app at it. */
    public static synchronized StockServer start() throws IOException {
        if (running == null) {
            running = new StockServer();
            running.addCategory("photo", "Photo", "photo-edit", "Photo editing", "photo-capture", "Capture");
            running.addCategory("design", "Design", "design-draw", "Drawing", "design-color", "Colour");
            running.addCategory("video", "Video", "video-edit", "Video editing");
            running.addApp("editor", "Photo Editor", "Image Lab", "Edit and enhance your photos.", "com.example.editor", "photo-edit");
            running.addApp("capture", "Shape Capture", "Image Lab", "Turn photos into vector shapes.", "com.example.capture", "photo-capture", "design-draw");
            running.addApp("sketch", "Sketch Pad", "Studio Apps", "Draw with pencils and inks.", "com.example.sketch", "design-draw");
            running.addApp("themes", "Colour Themes", "Studio Apps", "Capture colour themes from the world around you.", "com.example.themes", "design-color");
            running.listen();
        }
        System.setProperty("csdk.applibrary.url", running.base + "applibrary/v1/");
        return running;
    }

    public String getBaseUrl() {
        return base;
    }

    /** A category and its sub-categories, given as id and name pairs. */
    public synchronized void addCategory(String id, String name, String... subCategories) {
        JSONArray subs = new JSONArray();
        for (int i = 0; i + 1 < subCategories.length; i += 2) {
            subs.put(object("id", subCategories[i], "name", subCategories[i + 1]));
        }
        JSONObject category = object("id", id, "name", name);
        put(category, "sub_categories", subs);
        categories.add(category);
    }

    /** An app of the catalogue, in the given sub-categories; its icon is a square of its own colour. */
    public synchronized void addApp(String id, String name, String developer, String description, String packageName,
                                    String... subCategories) {
        JSONObject app = object("id", id, "name", name, "developer_name", developer, "description", description,
                "package_name", packageName);
        put(app, "sub_categories", new JSONArray(java.util.Arrays.asList(subCategories)));
        apps.put(id, app);
        icons.put(id, square(new Color(id.hashCode() | 0xff000000)));
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/applibrary/v1/", this::catalogue);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** GET apps/android/{language}: the catalogue; GET resources/apps/android/{id}.png: an icon. */
    private void catalogue(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/applibrary/v1/".length());
        synchronized (this) {
            if (path.startsWith("apps/android/")) {
                JSONObject document = new JSONObject();
                put(document, "categories", new JSONArray(categories));
                put(document, "apps", new JSONArray(new ArrayList<>(apps.values())));
                send(exchange, 200, "application/json", document.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("resources/apps/android/") && path.endsWith(".png")) {
                byte[] icon = icons.get(path.substring("resources/apps/android/".length(), path.length() - 4));
                if (icon != null) {
                    send(exchange, 200, "image/png", icon);
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject object(String... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(object, keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] square(Color color) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
