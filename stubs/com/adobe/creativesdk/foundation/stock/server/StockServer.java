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
    private final List<JSONObject> stockAssets = new ArrayList<>();
    private final Map<String, Color> stockColors = new LinkedHashMap<>();
    private final List<String> backgrounds = new ArrayList<>();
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
            String[][] subjects = {{"mountain", "3F6E9A"}, {"beach", "E8C872"}, {"city", "5A5A66"}, {"forest", "2E7D32"},
                    {"flower", "D81B60"}, {"cat", "8D6E63"}, {"coffee", "4E342E"}, {"sky", "64B5F6"}};
            String[] types = {"photo", "illustration", "vector"};
            int[][] sizes = {{1200, 800}, {800, 1200}, {1000, 1000}};
            int n = 0;
            for (String[] subject : subjects) {
                for (String type : types) {
                    for (int[] size : sizes) {
                        n++;
                        running.addStockAsset(subject[0] + " " + type + " " + n, subject[0] + " nature " + type,
                                type, size[0], size[1], new Color(Integer.parseInt(subject[1], 16)), (n * 37) % 101);
                    }
                }
            }
            running.backgrounds.add("mountain");
            running.backgrounds.add("sky");
            running.listen();
        }
        System.setProperty("csdk.applibrary.url", running.base + "applibrary/v1/");
        System.setProperty("csdk.stock.url", running.base + "stock/");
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

    /** A stock asset; its id is its number in order of creation, its thumbnail a block of its colour. */
    public synchronized String addStockAsset(String title, String keywords, String contentType, int width, int height,
                                             Color color, int downloads) {
        String id = Integer.toString(stockAssets.size() + 1);
        JSONObject asset = object("id", id, "title", title, "keywords", keywords, "content_type", contentType);
        put(asset, "width", width);
        put(asset, "height", height);
        put(asset, "downloads", downloads);
        put(asset, "is_licensed", false);
        stockAssets.add(asset);
        stockColors.put(id, color);
        return id;
    }

    private void listen() throws IOException {
        // Port 0 lets the system choose a free port, so, unlike the real service's fixed address,
        // the address changes on each run; the app finds it only through the settings that start()
        // sets from base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/applibrary/v1/", this::catalogue);
        server.createContext("/stock/", this::stock);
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

    /**
     * GET search?words&content_type&orientation&color&order&offset&limit: a page of the hits and
     * their count (nb_results); GET thumbnails/{id}?size: the thumbnail, its longer side size px;
     * GET backgrounds: the ids of the home screen backgrounds; GET backgrounds/{id}: one of them;
     * GET licenses/{id}: the licensed image's URL, refused (403).
     */
    private void stock(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/stock/".length());
        Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            if (path.equals("search")) {
                List<JSONObject> hits = search(query);
                int offset = Integer.parseInt(first(query, "offset", "0"));
                int limit = Integer.parseInt(first(query, "limit", "20"));
                JSONObject page = new JSONObject();
                put(page, "nb_results", hits.size());
                put(page, "files", new JSONArray(hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size()))));
                send(exchange, 200, "application/json", page.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("thumbnails/") && stockColors.containsKey(path.substring("thumbnails/".length()))) {
                String id = path.substring("thumbnails/".length());
                JSONObject asset = stockAssets.get(Integer.parseInt(id) - 1);
                int size = Integer.parseInt(first(query, "size", "240"));
                double scale = (double) size / Math.max(asset.optInt("width"), asset.optInt("height"));
                send(exchange, 200, "image/png", block(stockColors.get(id),
                        (int) Math.max(1, asset.optInt("width") * scale), (int) Math.max(1, asset.optInt("height") * scale)));
                return;
            }
            if (path.startsWith("licenses/")) {
                // the licence service: no licence can be bought here, so every request is refused
                send(exchange, 403, "text/plain", "not licensed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("backgrounds")) {
                send(exchange, 200, "application/json", new JSONArray(backgrounds).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("backgrounds/") && backgrounds.contains(path.substring("backgrounds/".length()))) {
                send(exchange, 200, "image/png", block(new Color(path.hashCode() | 0xff000000), 360, 640));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The assets that hold every word and match the type, orientation and colour, in the order asked. */
    private List<JSONObject> search(Map<String, List<String>> query) {
        String[] words = first(query, "words", "").toLowerCase(java.util.Locale.ROOT).trim().split("\\s+");
        List<String> types = java.util.Arrays.asList(first(query, "content_type", "").split(","));
        String orientation = first(query, "orientation", null);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject asset : stockAssets) {
            String text = (asset.optString("title") + " " + asset.optString("keywords")).toLowerCase(java.util.Locale.ROOT);
            boolean match = types.contains(asset.optString("content_type"));
            for (String word : words) {
                match &= text.contains(word);
            }
            int width = asset.optInt("width");
            int height = asset.optInt("height");
            String shape = width > height ? "horizontal" : width < height ? "vertical" : "square";
            match &= orientation == null || orientation.equals(shape);
            List<String> colors = query.get("color");
            if (match && colors != null) {
                for (String color : colors) {
                    match &= distance(stockColors.get(asset.optString("id")), new Color(Integer.parseInt(color, 16))) < 48;
                }
            }
            if (match) {
                hits.add(asset);
            }
        }
        String order = first(query, "order", "relevance");
        if (order.equals("creation")) {
            java.util.Collections.reverse(hits);
        } else if (order.equals("popularity")) {
            hits.sort((a, b) -> b.optInt("downloads") - a.optInt("downloads"));
        } else {
            final String term = first(query, "words", "").toLowerCase(java.util.Locale.ROOT).trim();
            hits.sort((a, b) -> Boolean.compare(!a.optString("title").toLowerCase(java.util.Locale.ROOT).startsWith(term),
                    !b.optString("title").toLowerCase(java.util.Locale.ROOT).startsWith(term)));
        }
        return hits;
    }

    private static double distance(Color a, Color b) {
        int r = a.getRed() - b.getRed();
        int g = a.getGreen() - b.getGreen();
        int bl = a.getBlue() - b.getBlue();
        return Math.sqrt(r * r + g * g + bl * bl);
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return values;
    }

    private static String first(Map<String, List<String>> query, String key, String fallback) {
        List<String> values = query.get(key);
        return values == null ? fallback : values.get(0);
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
        return block(color, 48, 48);
    }

    static byte[] block(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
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
