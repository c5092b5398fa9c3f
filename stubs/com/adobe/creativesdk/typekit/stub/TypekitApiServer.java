// Stands in for the font web service (the desktop_v2 API of the font browser): a small server on
// this machine, in memory, whose fonts are the font files that the machine has. It lists and
// filters, sorts and searches the families, hands out previews, font info and font files, and
// keeps each user's synced fonts. start() points the setting "typekit.api.url" at it.
package com.adobe.creativesdk.typekit.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.GZIPOutputStream;

public final class TypekitApiServer {
    static final String ALPHABET = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz";
    static final String PANGRAM = "The quick brown fox jumps over the lazy dog";

    /** One font file of the machine. */
    static final class FontFile {
        String id, familyId, variation, postscriptName;
        byte[] bytes;
        String weight = "regular", width = "normal", height = "regular", contrast = "regular";
        long modified;
    }

    /** Font files that share the part of their name before the first '-'. */
    static final class Family {
        String id, name, foundry, classification, capitals = "standard", numerals = "lining";
        final List<FontFile> fonts = new ArrayList<>();
        long modified;
    }

    private final Map<String, Family> families = new LinkedHashMap<>();
    private final Map<String, FontFile> fonts = new HashMap<>();
    private final Map<String, Set<String>> selections = new HashMap<>();
    private HttpServer server;
    private String base;

    private static TypekitApiServer running;

    /** Starts the server once per process and points the font browser at it. */
    public static synchronized TypekitApiServer start() throws IOException {
        if (running == null) {
            running = new TypekitApiServer();
            running.load();
            running.listen();
        }
        System.setProperty("typekit.api.url", running.base);
        return running;
    }

    public String getBaseUrl() {
        return base;
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/desktop_v2/", this::handle);
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/desktop_v2/";
    }

    // ---- the catalogue, from the machine's fonts ----

    private void load() throws IOException {
        File dir = new File(System.getProperty("typekit.fonts.dir", "/usr/share/fonts"));
        List<File> files = new ArrayList<>();
        collect(dir, files);
        Collections.sort(files);
        for (File file : files) {
            add(file.getName(), file.getParentFile().getName(), Files.readAllBytes(file.toPath()), file.lastModified());
        }
        if (fonts.isEmpty()) {
            loadFromClassPath();
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (isFontName(child.getName())) {
                out.add(child);
            }
        }
    }

    private static boolean isFontName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".ttf") || lower.endsWith(".otf");
    }

    /** The fonts folder of a jar on the class path (the Android runtime's fonts). */
    private void loadFromClassPath() throws IOException {
        Enumeration<URL> roots = getClass().getClassLoader().getResources("fonts/");
        while (roots.hasMoreElements() && fonts.isEmpty()) {
            URLConnection connection = roots.nextElement().openConnection();
            if (!(connection instanceof JarURLConnection)) {
                continue;
            }
            JarFile jar = ((JarURLConnection) connection).getJarFile();
            List<JarEntry> entries = new ArrayList<>();
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                if (entry.getName().startsWith("fonts/") && isFontName(entry.getName())) {
                    entries.add(entry);
                }
            }
            entries.sort(Comparator.comparing(JarEntry::getName));
            for (JarEntry entry : entries) {
                try (InputStream in = jar.getInputStream(entry)) {
                    add(entry.getName().substring(6), "Android", readAll(in), entry.getTime());
                }
            }
        }
    }

    private void add(String fileName, String foundry, byte[] bytes, long modified) {
        String base = fileName.substring(0, fileName.lastIndexOf('.'));
        int dash = base.indexOf('-');
        String familyName = dash < 0 ? base : base.substring(0, dash);
        String variation = dash < 0 ? "Regular" : base.substring(dash + 1);
        String familyId = familyName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        Family family = families.get(familyId);
        if (family == null) {
            family = new Family();
            family.id = familyId;
            family.name = familyName.replaceAll("([a-z])([A-Z])", "$1 $2");
            family.foundry = foundry.isEmpty() ? "" : Character.toUpperCase(foundry.charAt(0)) + foundry.substring(1);
            family.classification = classify(familyName.toLowerCase(Locale.ROOT));
            if (familyName.endsWith("SC") || familyName.toLowerCase(Locale.ROOT).contains("caps")) {
                family.capitals = "caps_only";
            }
            if (familyName.toLowerCase(Locale.ROOT).contains("oldstyle")) {
                family.numerals = "oldstyle";
            }
            families.put(familyId, family);
        }
        FontFile font = new FontFile();
        font.id = familyId + "-" + variation.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        font.familyId = familyId;
        font.variation = variation.replaceAll("([a-z])([A-Z])", "$1 $2");
        font.postscriptName = base;
        font.bytes = bytes;
        font.modified = modified;
        readTraits(font);
        if (fonts.containsKey(font.id)) {
            return;
        }
        family.fonts.add(font);
        family.modified = Math.max(family.modified, modified);
        fonts.put(font.id, font);
    }

    private static String classify(String name) {
        if (name.contains("mono") || name.contains("code") || name.contains("cutive")) return "mono";
        if (name.contains("slab") || name.contains("arvo")) return "slab_serif";
        if (name.contains("script") || name.contains("cursive")) return "script";
        if (name.contains("fraktur") || name.contains("blackletter")) return "blackletter";
        if (name.contains("hand") || name.contains("comic")) return "hand";
        if (name.contains("display") || name.contains("decor") || name.contains("clock")) return "decorative";
        if (name.contains("serif") && !name.contains("sans")) return "serif";
        return "sans_serif";
    }

    /** Weight, width, x-height and contrast from the font's OS/2 and head tables. */
    private static void readTraits(FontFile font) {
        ByteBuffer data = ByteBuffer.wrap(font.bytes);
        try {
            int tables = data.getShort(4) & 0xffff;
            int os2 = -1, head = -1;
            for (int i = 0; i < tables; i++) {
                int record = 12 + 16 * i;
                String tag = new String(font.bytes, record, 4, StandardCharsets.US_ASCII);
                if (tag.equals("OS/2")) os2 = data.getInt(record + 8);
                if (tag.equals("head")) head = data.getInt(record + 8);
            }
            if (os2 < 0) {
                return;
            }
            int weightClass = data.getShort(os2 + 4) & 0xffff;
            int widthClass = data.getShort(os2 + 6) & 0xffff;
            int panoseContrast = data.get(os2 + 32 + 4);
            font.weight = weightClass < 350 ? "light" : weightClass < 600 ? "regular" : "heavy";
            font.width = widthClass < 5 ? "condensed" : widthClass > 5 ? "wide" : "normal";
            if (panoseContrast >= 2) {
                font.contrast = panoseContrast <= 4 ? "low" : panoseContrast <= 6 ? "regular" : "high";
            }
            int version = data.getShort(os2) & 0xffff;
            if (version >= 2 && head >= 0) {
                int unitsPerEm = data.getShort(head + 18) & 0xffff;
                double ratio = (data.getShort(os2 + 86)) / (double) unitsPerEm;
                font.height = ratio < 0.45 ? "low" : ratio < 0.53 ? "regular" : "high";
            }
        } catch (IndexOutOfBoundsException e) {
            // not a font file that can be read: it keeps the plain traits
        }
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any header of the form "Bearer " plus at least one character is accepted, and the
            // token itself is never checked, unlike the real service, which refuses tokens it has
            // not issued.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                send(exchange, 401, error(401, "not signed in"));
                return;
            }
            String path = exchange.getRequestURI().getPath().substring("/desktop_v2/".length());
            String[] parts = path.split("/");
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (parts[0].equals("families") && parts.length == 2 && method.equals("GET")) {
                send(exchange, 200, families(query));
            } else if (parts[0].equals("families") && parts.length == 4 && parts[3].equals("previews")) {
                Family family = families.get(parts[2]);
                send(exchange, family == null ? 404 : 200, family == null ? error(404, "no such family") : previews(family));
            } else if (parts[0].equals("preview") && parts.length == 3) {
                FontFile font = fonts.get(parts[2]);
                sendFont(exchange, font);
            } else if (parts[0].equals("fonts") && parts.length == 2) {
                FontFile font = fonts.get(parts[1]);
                send(exchange, font == null ? 404 : 200, font == null ? error(404, "no such font")
                        : ok().put("font", fontInfo(font)).toString());
            } else if (parts[0].equals("sync") && parts.length == 3) {
                if (!validSubset(query.get("subset"))) {
                    send(exchange, 400, error(400, "bad subset"));
                } else {
                    sendFont(exchange, fonts.get(parts[2]));
                }
            } else if (parts[0].equals("selections") && parts.length == 2 && method.equals("GET")) {
                send(exchange, 200, selection(parts[1]));
            } else if (parts[0].equals("selections") && parts.length == 2 && method.equals("POST")) {
                String fontId = parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).get("font_id");
                if (fontId == null || !fonts.containsKey(fontId)) {
                    send(exchange, 404, error(404, "no such font"));
                } else {
                    userSelection(parts[1]).add(fontId);
                    send(exchange, 200, ok().put("font_id", fontId).toString());
                }
            } else if (parts[0].equals("selections") && parts.length == 3 && method.equals("DELETE")) {
                boolean removed = userSelection(parts[1]).remove(parts[2]);
                send(exchange, removed ? 200 : 404, removed ? ok().toString() : error(404, "font not synced"));
            } else {
                send(exchange, 404, error(404, "no such call"));
            }
        } catch (JSONException e) {
            send(exchange, 500, error(500, e.getMessage()));
        }
    }

    private synchronized Set<String> userSelection(String user) {
        Set<String> selection = selections.get(user);
        if (selection == null) {
            selection = Collections.synchronizedSet(new LinkedHashSet<String>());
            selections.put(user, selection);
        }
        return selection;
    }

    private String families(Map<String, String> query) throws JSONException {
        List<Family> found = new ArrayList<>();
        String search = query.get("search");
        for (Family family : families.values()) {
            if (search != null && !family.name.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))
                    && !family.foundry.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) continue;
            if (!matches(query.get("classification"), family.classification)) continue;
            if (!matches(query.get("capitals"), family.capitals)) continue;
            if (!matches(query.get("numerals"), family.numerals)) continue;
            if (!hasFont(family, query.get("weight"), "weight")) continue;
            if (!hasFont(family, query.get("width"), "width")) continue;
            if (!hasFont(family, query.get("x_height"), "height")) continue;
            if (!hasFont(family, query.get("contrast"), "contrast")) continue;
            found.add(family);
        }
        String sort = query.get("sort");
        if ("name".equals(sort)) {
            found.sort(Comparator.comparing(f -> f.name.toLowerCase(Locale.ROOT)));
        } else if ("newest".equals(sort)) {
            found.sort((a, b) -> Long.compare(b.modified, a.modified));
        } else {
            // featured: the families with the most styles first
            found.sort((a, b) -> Integer.compare(b.fonts.size(), a.fonts.size()));
        }
        JSONArray list = new JSONArray();
        for (Family family : found) {
            JSONArray ids = new JSONArray();
            for (FontFile font : family.fonts) {
                ids.put(font.id);
            }
            list.put(new JSONObject().put("id", family.id).put("name", family.name).put("foundry", family.foundry)
                    .put("classification", family.classification).put("default_language", "en")
                    .put("display_font", displayFont(family).id).put("fonts", ids));
        }
        return ok().put("families", list).toString();
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equals(value);
    }

    /** A family passes when one of its fonts has one of the wanted values, e.g. weight=light,heavy. */
    private static boolean hasFont(Family family, String wanted, String trait) {
        if (wanted == null) {
            return true;
        }
        List<String> values = Arrays.asList(wanted.split(","));
        for (FontFile font : family.fonts) {
            String value = trait.equals("weight") ? font.weight : trait.equals("width") ? font.width
                    : trait.equals("height") ? font.height : font.contrast;
            if (values.contains(value)) {
                return true;
            }
        }
        return false;
    }

    private static FontFile displayFont(Family family) {
        for (FontFile font : family.fonts) {
            if (font.variation.equalsIgnoreCase("Regular") || font.variation.equalsIgnoreCase("Book")) {
                return font;
            }
        }
        return family.fonts.get(0);
    }

    private String previews(Family family) throws JSONException {
        String fontUrl = base + "preview/" + family.id + "/" + displayFont(family).id;
        JSONObject links = new JSONObject().put("preview_fonts", new JSONObject()
                .put("alphabets", new JSONArray().put(fontUrl))
                .put("pangrams", new JSONArray().put(fontUrl)));
        return ok().put("previews", new JSONObject()
                .put("alphabets", new JSONArray().put(ALPHABET))
                .put("pangrams", new JSONArray().put(PANGRAM))
                .put("card_sample", family.name)
                .put("links", links)).toString();
    }

    private String selection(String user) throws JSONException {
        JSONArray list = new JSONArray();
        for (String fontId : new ArrayList<>(userSelection(user))) {
            list.put(fontInfo(fonts.get(fontId)));
        }
        return ok().put("selection", list).toString();
    }

    private JSONObject fontInfo(FontFile font) throws JSONException {
        return new JSONObject().put("id", font.id).put("postscript_name", font.postscriptName)
                .put("variation", font.variation).put("family", families.get(font.familyId).name)
                .put("family_opaque_id", font.familyId);
    }

    private static boolean validSubset(String subset) {
        if (subset == null) {
            return true;
        }
        for (String codePoint : subset.split(",")) {
            try {
                if (!Character.isValidCodePoint(Integer.parseInt(codePoint))) return false;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("response", new JSONObject().put("code", 200));
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("response", new JSONObject().put("code", code).put("message", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private void sendFont(HttpExchange exchange, FontFile font) throws IOException {
        if (font == null) {
            send(exchange, 404, error(404, "no such font"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "font/ttf");
        exchange.sendResponseHeaders(200, font.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(font.bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
