/*
 * Stands in for the streams web services that the app calls (the community feed API, likes,
 * reports, public profiles and avatars, the sign-in profile service, push registration, and the
 * file host of project packages and images). One small HTTP server on this machine keeps all of
 * it in memory and answers from what it is sent. The app reaches it when the system property
 * "aviary.streams.url" (StreamsConstants.SERVICE_URL_PROPERTY) holds getBaseUrl().
 *
 * Callers are known by their "Authorization: Bearer <token>" header; addAccount registers the
 * token of a signed-in user. Published assets come from POST /api/v2/aviary/assets (multipart:
 * title, category_id, undiscoverable, image, package); a project's width and height are its image's,
 * its number of actions its package's actionlist.json's. A user without an avatar has the default
 * image (a grey square) under the same links; each upload gives the avatar new links.
 */
package com.adobe.creativesdk.aviary_streams.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class StreamsServer {

    public static final class Account {
        final String token;
        final String userId;
        final String email;
        final String firstName;
        final String lastName;
        boolean emailVerified;
        int verificationMails;

        Account(String token, String userId, String email, String firstName, String lastName, boolean emailVerified) {
            this.token = token;
            this.userId = userId;
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
            this.emailVerified = emailVerified;
        }
    }

    static final class Profile {
        final String userId;
        String firstName;
        String lastName;
        String city;
        String state;
        String country;
        byte[] avatar;
        /** Counts the uploads: each one gives the avatar new links, as a real server does. */
        int avatarVersion;
        /** Set once the user has saved a public profile; until then GET /api/v2/profile answers 404. */
        boolean saved;

        Profile(String userId) {
            this.userId = userId;
        }
    }

    static final class Asset {
        final String id;
        final String ownerId;
        final long created;
        String title;
        String categoryId;
        boolean undiscoverable;
        boolean featured;
        byte[] image;
        byte[] packageZip;
        final Set<String> likes = new LinkedHashSet<>();
        int details;

        Asset(String id, String ownerId, long created) {
            this.id = id;
            this.ownerId = ownerId;
            this.created = created;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Profile> profiles = new HashMap<>();
    private final Map<String, Asset> assets = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private long clock = System.currentTimeMillis();

    public StreamsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    public StreamsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The root URL of this server, ending in "/". */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized void addAccount(String token, String userId, String email, String firstName, String lastName, boolean emailVerified) {
        accounts.put(token, new Account(token, userId, email, firstName, lastName, emailVerified));
    }

    /** Marks an asset as featured (an editor's choice, which the feed's "featured" sort lists first). */
    public synchronized void setFeatured(String assetId, boolean featured) {
        assets.get(assetId).featured = featured;
    }

    public synchronized List<String> getAssetIds() {
        return new ArrayList<>(assets.keySet());
    }

    public synchronized List<JsonObject> getReports() {
        return new ArrayList<>(reports);
    }

    public synchronized Map<String, JsonObject> getDevices() {
        return new LinkedHashMap<>(devices);
    }

    public synchronized int getVerificationMails(String token) {
        return accounts.get(token).verificationMails;
    }

    // ----------------------------------------------------------------------------------------

    private synchronized void handle(HttpExchange ex) throws IOException {
        final String method = ex.getRequestMethod();
        final String path = ex.getRequestURI().getPath();
        final Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        final Account caller = caller(ex.getRequestHeaders().getFirst("Authorization"));
        Matcher m;

        if ((m = match("/api/v2/[^/]+/assets", path)) != null) {
            if ("POST".equals(method)) {
                publish(ex, caller);
            } else {
                sendPage(ex, path, query, listAssets(null, false, caller, query), caller);
            }
        } else if ((m = match("/api/v2/[^/]+/assets/([^/]+)", path)) != null) {
            final Asset asset = assets.get(m.group(1));
            if (asset == null) {
                sendJson(ex, 404, error("asset not found"));
            } else if ("GET".equals(method)) {
                asset.details++;
                sendJson(ex, 200, project(asset, caller));
            } else if (caller == null || !caller.userId.equals(asset.ownerId)) {
                sendJson(ex, caller == null ? 401 : 403, error("not the owner"));
            } else if ("DELETE".equals(method)) {
                assets.remove(asset.id);
                send(ex, 204, null, null);
            } else {
                final JsonObject body = readJson(ex);
                if (body.has("title")) {
                    asset.title = body.get("title").getAsString();
                }
                if (body.has("undiscoverable")) {
                    asset.undiscoverable = body.get("undiscoverable").getAsBoolean();
                }
                send(ex, 204, null, null);
            }
        } else if ((m = match("/api/v2/[^/]+/assets/([^/]+)/likes", path)) != null) {
            final Asset asset = assets.get(m.group(1));
            if (asset == null) {
                sendJson(ex, 404, error("asset not found"));
            } else if ("GET".equals(method)) {
                final JsonArray users = new JsonArray();
                for (String id : asset.likes) {
                    users.add(user(id));
                }
                final JsonObject body = new JsonObject();
                body.add("_links", new JsonObject());
                body.add("_embedded", new JsonObject());
                body.getAsJsonObject("_embedded").add("users", users);
                sendJson(ex, 200, body);
            } else if (caller == null) {
                sendJson(ex, 401, error("sign in required"));
            } else {
                if ("PUT".equals(method)) {
                    asset.likes.add(caller.userId);
                } else {
                    asset.likes.remove(caller.userId);
                }
                send(ex, 204, null, null);
            }
        } else if ((m = match("/api/v2/[^/]+/assets/([^/]+)/report", path)) != null) {
            if (!assets.containsKey(m.group(1))) {
                sendJson(ex, 404, error("asset not found"));
            } else {
                final JsonObject report = readJson(ex);
                report.addProperty("asset_id", m.group(1));
                reports.add(report);
                send(ex, 204, null, null);
            }
        } else if ((m = match("/api/v2/[^/]+/users/([^/]+)(/assets|/likes|/stats)?", path)) != null) {
            final String userId = resolveUser(m.group(1), caller);
            if (userId == null) {
                sendJson(ex, 404, error("user not found"));
            } else if (m.group(2) == null) {
                sendJson(ex, 200, user(userId));
            } else if ("/stats".equals(m.group(2))) {
                sendJson(ex, 200, stats(userId));
            } else {
                sendPage(ex, path, query, listAssets(userId, "/likes".equals(m.group(2)), caller, query), caller);
            }
        } else if ("/api/v2/profile".equals(path)) {
            if (caller == null) {
                sendJson(ex, 401, error("sign in required"));
            } else if ("GET".equals(method)) {
                if (profile(caller.userId).saved) {
                    sendJson(ex, 200, user(caller.userId));
                } else {
                    sendJson(ex, 404, error("no public profile"));
                }
            } else {
                final JsonObject body = readJson(ex);
                final Profile profile = profile(caller.userId);
                profile.firstName = string(body, "first_name", profile.firstName);
                profile.lastName = string(body, "last_name", profile.lastName);
                profile.city = string(body, "city", profile.city);
                profile.state = string(body, "state", profile.state);
                profile.country = string(body, "country", profile.country);
                profile.saved = true;
                send(ex, 204, null, null);
            }
        } else if ("/api/v2/profile/avatar".equals(path)) {
            if (caller == null) {
                sendJson(ex, 401, error("sign in required"));
            } else {
                final Profile profile = profile(caller.userId);
                profile.avatar = read(ex);
                profile.avatarVersion++;
                send(ex, 204, null, null);
            }
        } else if ((m = match("/api/v2/profile/([^/]+)/avatar.jpg", path)) != null) {
            final Profile profile = profiles.get(m.group(1));
            if (profile == null) {
                send(ex, 404, null, null);
            } else {
                send(ex, 200, "image/jpeg", profile.avatar != null ? profile.avatar
                    : defaultImage(query.containsKey("size") ? Integer.parseInt(query.get("size")) : 138));
            }
        } else if ("/ims/profile".equals(path)) {
            if (caller == null) {
                sendJson(ex, 401, error("invalid token"));
            } else {
                final JsonObject body = new JsonObject();
                body.addProperty("userId", caller.userId);
                body.addProperty("email", caller.email);
                body.addProperty("emailVerified", caller.emailVerified);
                body.addProperty("first_name", caller.firstName);
                body.addProperty("last_name", caller.lastName);
                body.addProperty("name", caller.firstName + " " + caller.lastName);
                body.addProperty("displayName", caller.firstName + " " + caller.lastName);
                body.addProperty("countryCode", "US");
                body.addProperty("account_type", "type1");
                sendJson(ex, 200, body);
            }
        } else if ("/ims/resend/v1/email_verification".equals(path)) {
            if (caller == null) {
                sendJson(ex, 401, error("invalid token"));
            } else {
                caller.verificationMails++;
                send(ex, 204, null, null);
            }
        } else if ("/ans/v1/device".equals(path)) {
            final Account user = caller(ex.getRequestHeaders().getFirst("x-user-token"));
            final String deviceId = ex.getRequestHeaders().getFirst("x-adobe-device-id");
            if (user == null) {
                sendJson(ex, 401, error("invalid token"));
            } else {
                final JsonObject registration = readJson(ex);
                registration.addProperty("user-id", user.userId);
                devices.put(deviceId, registration);
                final JsonObject body = new JsonObject();
                body.addProperty("device-id", deviceId);
                sendJson(ex, 200, body);
            }
        } else if ((m = match("/content/2/([^/]+)/0/package/zips/[^/]+\\.zip", path)) != null) {
            final Asset asset = assets.get(m.group(1));
            send(ex, asset == null ? 404 : 200, "application/zip", asset == null ? null : packageOf(asset));
        } else if ((m = match("/content/2/([^/]+)/0/(package/original|rendition|dcx)(/.*)?", path)) != null) {
            final Asset asset = assets.get(m.group(1));
            send(ex, asset == null ? 404 : 200, "image/jpeg", asset == null ? null : asset.image);
        } else {
            sendJson(ex, 404, error("no such endpoint"));
        }
    }

    private void publish(HttpExchange ex, Account caller) throws IOException {
        if (caller == null) {
            sendJson(ex, 401, error("sign in required"));
            return;
        }
        final Map<String, byte[]> parts = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), read(ex));
        if (!parts.containsKey("image") || !parts.containsKey("title")) {
            sendJson(ex, 400, error("image and title are required"));
            return;
        }
        final Asset asset = new Asset(String.valueOf(ids.incrementAndGet()), caller.userId, clock++);
        asset.title = new String(parts.get("title"), StandardCharsets.UTF_8);
        asset.categoryId = parts.containsKey("category_id") ? new String(parts.get("category_id"), StandardCharsets.UTF_8) : null;
        asset.undiscoverable = parts.containsKey("undiscoverable") && "true".equals(new String(parts.get("undiscoverable"), StandardCharsets.UTF_8));
        asset.image = parts.get("image");
        asset.packageZip = isProjectPackage(parts.get("package")) ? parts.get("package") : null;
        assets.put(asset.id, asset);
        profile(caller.userId);
        sendJson(ex, 201, project(asset, caller));
    }

    /** The assets of a list, newest first: the whole feed, a user's own, or those a user liked. */
    private List<Asset> listAssets(String userId, boolean liked, Account caller, Map<String, String> query) {
        final String category = query.get("category_id");
        final String sort = query.get("sort");
        final List<Asset> result = new ArrayList<>();
        for (Asset asset : assets.values()) {
            final boolean own = caller != null && caller.userId.equals(asset.ownerId);
            if (userId == null ? asset.undiscoverable
                : liked ? !asset.likes.contains(userId) || (asset.undiscoverable && !own) : !userId.equals(asset.ownerId) || (asset.undiscoverable && !own)) {
                continue;
            }
            if (category != null && !category.isEmpty() && !category.equals(asset.categoryId)) {
                continue;
            }
            result.add(asset);
        }
        Comparator<Asset> order = Comparator.comparingLong((Asset a) -> a.created).reversed();
        if ("popular".equals(sort)) {
            order = Comparator.comparingInt((Asset a) -> a.likes.size()).reversed().thenComparing(order);
        } else if ("featured".equals(sort)) {
            order = Comparator.comparing((Asset a) -> !a.featured).thenComparing(order);
        }
        result.sort(order);
        return result;
    }

    private void sendPage(HttpExchange ex, String path, Map<String, String> query, List<Asset> list, Account caller) throws IOException {
        final int cursor = query.containsKey("cursor") ? Integer.parseInt(query.get("cursor")) : 0;
        final int size = query.containsKey("size") ? Math.max(1, Integer.parseInt(query.get("size"))) : 10;
        final JsonArray page = new JsonArray();
        for (int i = cursor; i < Math.min(list.size(), cursor + size); i++) {
            page.add(project(list.get(i), caller));
        }
        final JsonObject links = new JsonObject();
        links.add("self", link(getBaseUrl() + path.substring(1) + "?cursor=" + cursor + "&size=" + size));
        if (cursor + size < list.size()) {
            final StringBuilder next = new StringBuilder(getBaseUrl() + path.substring(1) + "?cursor=" + (cursor + size) + "&size=" + size);
            for (String key : new String[] {"sort", "category_id"}) {
                if (query.containsKey(key)) {
                    next.append('&').append(key).append('=').append(query.get(key));
                }
            }
            links.add("next", link(next.toString()));
        }
        final JsonObject body = new JsonObject();
        body.add("_links", links);
        body.add("_embedded", new JsonObject());
        body.getAsJsonObject("_embedded").add("assets", page);
        sendJson(ex, 200, body);
    }

    private JsonObject project(Asset asset, Account caller) {
        final String content = getBaseUrl() + "content/2/" + asset.id + "/0/";
        final JsonObject json = new JsonObject();
        json.addProperty("id", asset.id);
        json.addProperty("title", asset.title);
        json.add("tags", new JsonArray());
        json.addProperty("liked", caller != null && asset.likes.contains(caller.userId));
        json.addProperty("published", date(asset.created));
        json.addProperty("undiscoverable", asset.undiscoverable);
        final JsonObject custom = new JsonObject();
        final int[] size = imageSize(asset.image);
        custom.addProperty("width", size[0]);
        custom.addProperty("height", size[1]);
        custom.addProperty("num_actions", numActions(asset.packageZip));
        custom.addProperty("version", "1");
        json.add("custom", custom);
        final JsonObject stats = new JsonObject();
        stats.addProperty("like_count", asset.likes.size());
        stats.addProperty("anonymous_like_count", 0);
        stats.addProperty("detail_count", asset.details);
        json.add("stats", stats);
        final JsonObject links = new JsonObject();
        links.add("self", link(getBaseUrl() + "api/v2/aviary/assets/" + asset.id));
        links.add("rendition", link(content + "rendition/{format}/{dimension}/{size}"));
        links.add("dcx_component", link(content + "dcx/{path}?version={version}"));
        links.add("dcx_component_rendition", link(content + "dcx/{path}/{format}/{dimension}/{size}?version={version}"));
        json.add("_links", links);
        final JsonObject artwork = new JsonObject();
        artwork.addProperty("id", asset.id);
        artwork.addProperty("created", date(asset.created));
        artwork.addProperty("type", "image/jpeg");
        artwork.addProperty("size", asset.image.length);
        artwork.addProperty("width", size[0]);
        artwork.addProperty("height", size[1]);
        final JsonObject artworkLinks = new JsonObject();
        artworkLinks.add("self", link(content + "package/original/1080.jpg"));
        artworkLinks.add("rendition", link(content + "rendition/{format}/{dimension}/{size}"));
        artwork.add("_links", artworkLinks);
        final JsonObject embedded = new JsonObject();
        embedded.add("owner", user(asset.ownerId));
        embedded.add("artwork", artwork);
        json.add("_embedded", embedded);
        return json;
    }

    private JsonObject user(String userId) {
        final Profile profile = profile(userId);
        final JsonObject json = new JsonObject();
        json.addProperty("id", userId);
        json.addProperty("user_name", userId);
        json.addProperty("first_name", profile.firstName);
        json.addProperty("last_name", profile.lastName);
        if (profile.firstName != null || profile.lastName != null) {
            json.addProperty("display_name", (nonNull(profile.firstName) + " " + nonNull(profile.lastName)).trim());
        }
        json.addProperty("city", profile.city);
        json.addProperty("state", profile.state);
        json.addProperty("country", profile.country);
        json.addProperty("has_default_image", profile.avatar == null);
        json.addProperty("is_valid_profile", profile.firstName != null && profile.lastName != null);
        final JsonArray images = new JsonArray();
        for (int size : new int[] {50, 115, 138}) {
            final JsonObject image = link(getBaseUrl() + "api/v2/profile/" + userId + "/avatar.jpg?v=" + profile.avatarVersion + "&size=" + size);
            image.addProperty("width", size);
            image.addProperty("height", size);
            images.add(image);
        }
        final JsonObject links = new JsonObject();
        links.add("images", images);
        json.add("_links", links);
        return json;
    }

    private JsonObject stats(String userId) {
        int assetCount = 0;
        int likeCount = 0;
        int detailCount = 0;
        for (Asset asset : assets.values()) {
            if (asset.ownerId.equals(userId)) {
                assetCount++;
                likeCount += asset.likes.size();
                detailCount += asset.details;
            }
        }
        final JsonObject stats = new JsonObject();
        stats.addProperty("like_count", likeCount);
        stats.addProperty("anonymous_like_count", 0);
        stats.addProperty("detail_count", detailCount);
        final JsonObject json = new JsonObject();
        json.add("stats", stats);
        json.addProperty("total_assets", assetCount);
        return json;
    }

    /** The project package: the uploaded one, or one made of the image and an empty recipe. */
    private byte[] packageOf(Asset asset) throws IOException {
        if (asset.packageZip != null) {
            return asset.packageZip;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"content\":{},\"customContent\":{},\"textBitmaps\":[]}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("actionlist.json"));
            zip.write("{\"version\":\"1\",\"actions\":[]}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("original.jpg"));
            zip.write(asset.image);
        }
        return bytes.toByteArray();
    }

    /** The width and height of an uploaded image. */
    private static int[] imageSize(byte[] image) {
        try {
            final BufferedImage read = ImageIO.read(new ByteArrayInputStream(image));
            if (read != null) {
                return new int[] {read.getWidth(), read.getHeight()};
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new int[] {0, 0};
    }

    /** The number of actions in a package's actionlist.json; 0 without a package. */
    private static int numActions(byte[] packageZip) {
        if (packageZip == null) {
            return 0;
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(packageZip))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if ("actionlist.json".equals(entry.getName())) {
                    final JsonElement list = new JsonParser().parse(new String(readAll(zip), StandardCharsets.UTF_8));
                    return list.getAsJsonObject().getAsJsonArray("actions").size();
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** The image of a user who has none of their own: a plain grey square. */
    private static byte[] defaultImage(int size) throws IOException {
        final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.GRAY);
        graphics.fillRect(0, 0, size, size);
        graphics.dispose();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** Whether the bytes are a project package: a zip holding manifest.json and actionlist.json. */
    private static boolean isProjectPackage(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        final Set<String> names = new java.util.HashSet<>();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(bytes))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                names.add(entry.getName());
            }
        } catch (IOException e) {
            return false;
        }
        return names.contains("manifest.json") && names.contains("actionlist.json");
    }

    private Profile profile(String userId) {
        Profile profile = profiles.get(userId);
        if (profile == null) {
            profile = new Profile(userId);
            profiles.put(userId, profile);
        }
        return profile;
    }

    private String resolveUser(String idOrName, Account caller) {
        if ("me".equals(idOrName)) {
            return caller != null ? caller.userId : null;
        }
        return profiles.containsKey(idOrName) ? idOrName : null;
    }

    private Account caller(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return accounts.get(authorization.substring("Bearer ".length()));
    }

    // ----------------------------------------------------------------------------------------

    private static Matcher match(String regex, String path) {
        final Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        final Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    /** The named parts of a multipart/form-data body. */
    static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        final Map<String, byte[]> parts = new HashMap<>();
        final Matcher boundaryMatch = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!boundaryMatch.find()) {
            return parts;
        }
        final byte[] delimiter = ("--" + boundaryMatch.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            final int headersStart = start + delimiter.length + 2;
            final int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            final int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            final String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            final Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                final int contentStart = headersEnd + 4;
                final byte[] content = new byte[next - 2 - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        final String text = new String(read(ex), StandardCharsets.UTF_8);
        final JsonElement json = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static JsonObject error(String message) {
        final JsonObject json = new JsonObject();
        json.addProperty("message", message);
        return json;
    }

    private static JsonObject link(String href) {
        final JsonObject json = new JsonObject();
        json.addProperty("href", href);
        return json;
    }

    private static String string(JsonObject json, String key, String fallback) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : fallback;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String date(long time) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
