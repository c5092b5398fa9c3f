/*
 * Holds Typekit font data in memory and serves fonts, previews and the user's font selection to
 * the rest of the SDK. `TypekitRequestManager` (`service`) does the network and file work and
 * returns files. This class parses those files into JSON maps keyed by family id, font id and
 * family name. Fonts bundled in the app's assets are returned before any download is tried. `init`
 * must run first, because nearly every operation throws `IllegalStateException` while `service` is
 * null. Progress is reported to `Observer`s as `StateEvent` objects through `postEvent`, and
 * results go to the callback passed with each request.
 */
package com.adobe.creativesdk.typekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.typekit.Font.FontLoadCallback;
import com.adobe.creativesdk.typekit.Font.FontResult;
import com.adobe.creativesdk.typekit.FontFamily.FontFamilyCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the font data, caches and selection state of Typekit.
 */
public final class AdobeTypekitManager extends Observable {
    /**
     * Null until `init` and again after `deinit`. Every method that checks it throws
     * `IllegalStateException` while it is null.
     */
    private TypekitRequestManager service;
    /**
     * Created on the first `getInstance` call. All callers share it, so the caches and the init
     * state are shared too.
     */
    private static AdobeTypekitManager instance;
    private static final String TAG = AdobeTypekitManager.class.getSimpleName();
    /**
     * Turns on the verbose logs in `fetchFontInfo`, `loadTypeface` and `readJsonFile`. Warnings
     * and errors are logged either way.
     */
    static boolean debugLogging = false;

    /**
     * Set by `init`. `BundledFonts` reads app assets through it.
     */
    private Context context;

    /**
     * Key of the array that `applySelectionFile` reads from a selection response into
     * `selectionArray`.
     */
    final String selectionKey = "selection";

    /**
     * Rebuilt on each `init`. `isBundled` dereferences it, so it needs `init` to have run.
     */
    private BundledFonts bundledFonts;

    /**
     * Parsed families response. It is null until a fetch or backup loads it and again after
     * `clearCaches`; while it is null, `updateFamilies` always refetches.
     */
    private JSONObject familiesJson;
    /**
     * Font info objects of the user's selection. Null means no selection has been loaded yet,
     * which makes `refreshSyncedFonts` and `isSelected` fetch it.
     */
    private JSONArray selectionArray;

    /**
     * Family id to family object, filled by `indexFamilies`. It is not emptied before re-indexing,
     * so families from earlier loads remain until `clearCaches`.
     */
    HashMap<String, JSONObject> familiesById = new HashMap<>();
    /**
     * Font id to font info. It is filled from three places: the bundled fonts JSON,
     * `fetchFontInfo` responses and selection entries parsed by `parseFonts`.
     */
    HashMap<String, JSONObject> fontInfoById = new HashMap<>();
    /**
     * Family name to the whole preview response. `loadPreview` stores only responses whose code is
     * 200.
     */
    private HashMap<String, JSONObject> previewsById = new HashMap<>();
    /**
     * Filter string used for the last families fetch; empty means no filter. A failed fetch resets
     * it to empty, so the next `updateFamilies` fetches again.
     */
    private String currentFilter = "";

    /**
     * The exact 52-character subset that `optimizeSubset` recognises.
     */
    private final String alphabet = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz";
    /**
     * Eleven characters that `optimizeSubset` appends to an exact `alphabet` subset.
     */
    private final String punctuation = " .?,!&'\"-+=";

    /**
     * Logs errors reported for font downloads.
     */
    private FontLoadCallback<Void, String> syncCallback = new FontLoadCallback<Void, String>() {
        // Success is ignored. `loadTypeface` and `loadFontFile` attach this callback to each font
        // they load, so download errors reported through the font get logged.
        @Override
        public void onSuccess(Font font, Void unused) {

        }

        @Override
        public void onError(Font font, String errorMessage) {
            AdobeLogger.log(Level.WARN, TAG, "syncInfoCallback Error " + errorMessage);
        }
    };

    /**
     * Private, so `getInstance` is the only way to obtain the manager.
     */
    private AdobeTypekitManager() {

    }

    /**
     * A null or empty subset becomes null, and a null subset requests the whole font. A subset
     * equal to `alphabet` gets `punctuation` appended: 52 + 11 = 63 characters, so text with
     * common punctuation also renders from that subset. Any other string, such as "abc", is
     * returned unchanged. The length comparison is a cheap check made before the full `equals`.
     */
    @Nullable
    private String optimizeSubset(@Nullable String subset) {
        String updatedSubset = subset;

        if (TextUtils.isEmpty(subset)) {
            updatedSubset = null;
        } else {
            if (subset.length() == alphabet.length()) {
                if (subset.equals(alphabet)) {
                    updatedSubset += punctuation;
                    AdobeLogger.log(Level.DEBUG, TAG, "Optimize download.");
                }
            }
        }

        return updatedSubset;
    }

    /**
     * Deletes cached font files on a background thread. It has two modes: keep only the given
     * fonts, or delete the whole cache directory.
     */
    static class SyncFontCleanupTask extends AsyncTask<Void, Void, Void> {
        final ArrayList<Font> families;
        final boolean deleteAll;

        /**
         * Keep mode. Each font in the list is kept, and any other cached font's file is deleted.
         */
        SyncFontCleanupTask(ArrayList<Font> families) {
            this.families = families;
            this.deleteAll = false;
        }

        /**
         * Delete-all mode. The argument's value is never read, so every call through this
         * constructor sets `deleteAll`.
         */
        SyncFontCleanupTask(boolean deleteAll) {
            this.families = null;
            this.deleteAll = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AdobeLogger.log(Level.DEBUG, TAG, "executing synced fonts cleanup");

            // The task runs after `execute` returns, so `service` may have been cleared by
            // `deinit` in the meantime. In that case it only logs.
            if(AdobeTypekitManager.getInstance().service == null) {
                AdobeLogger.log(Level.ERROR, TAG, "typekit not initialized.");
            } else if(deleteAll) {
                deleteAllFontDirs();
            } else if(families != null) {
                // Ids of the fonts to keep, in a set for constant-time lookups inside the nested
                // loop.
                final HashSet<String> idSet = new HashSet<>();
                for(Font f : families) {
                    idSet.add(f.fontId);
                }

                // Walks the cache as `cacheDir/<dir>/<fontId>/`, using directory names as font
                // ids. For each id it deletes the file that `resolveFontFile` gives for a null
                // subset; the directories themselves are left in place.
                for(File dir : getInstance().service.getCacheDir().listFiles()) {
                    if(dir.isDirectory()) {
                        for(File file : dir.listFiles()) {
                            if(file.isDirectory()) {
                                File fontFile = getInstance().service.resolveFontFile(dir.getName(), file.getName(), null);
                                // Example: the selection is {A} and the cache holds directories A
                                // and B, so only B's resolved file is deleted. A missing file is
                                // skipped.
                                if(fontFile.exists() && !idSet.contains(file.getName())) {
                                    AdobeLogger.log(Level.INFO, TAG, "deleting " + fontFile.toString());

                                    if(!fontFile.delete()) {
                                        AdobeLogger.log(Level.ERROR, TAG, "FAILED to delete " + fontFile.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Removes every entry under the cache directory, depth first. The cache directory itself
         * is kept.
         */
        void deleteAllFontDirs() {
            for(File file : getInstance().service.getCacheDir().listFiles()) {
                deleteRecursively(file);
            }
        }

        /**
         * Children are deleted before their directory because `File.delete` fails on a directory
         * that is not empty.
         */
        void deleteRecursively(File file) {
            if(file.isDirectory()) {
                for(File f : file.listFiles()) {
                    deleteRecursively(f);
                }
            }

            if(!file.delete()) {
                AdobeLogger.log(Level.WARN, TAG, "deletion of font dir " + file.toString() + " failed");
            } else {
                AdobeLogger.log(Level.WARN, TAG, "delete " + file.toString());
            }
        }

        /**
         * `onPostExecute` runs on the main thread once the background work ends. Only delete-all
         * mode posts event 10, so observers learn when the whole cache has been wiped.
         */
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            if(deleteAll) {
                getInstance().postEvent(new StateEvent(10));
            }
        }
    }

    /**
     * For finding and loading fonts that are bundled with the SDK.
     */
    class BundledFonts {
        /**
         * Ids listed in the bundled JSON for the current locale. Their info also goes into
         * `fontInfoById`, so bundled fonts have info without a network request.
         */
        HashSet<String> bundledIds = new HashSet<>();

        /**
         * A missing or unparsable bundled JSON is only logged. `bundledIds` then stays empty and
         * no font counts as bundled.
         */
        BundledFonts(Context context) {
            InputStream inputStream = null;

            try {
                final String bundledFontsJson = getBundledJsonName();
                inputStream = context.getAssets().open("typekit_fonts/" + bundledFontsJson);

                if(inputStream == null) {
                    AdobeLogger.log(Level.DEBUG, TAG, "bundled fonts not found");
                    return;
                }

                AdobeLogger.log(Level.DEBUG, TAG, "bundled fonts json " + bundledFontsJson);

                final JSONObject json = new JSONObject(IOUtils.toString(inputStream));
                // Each entry needs an "id". A missing one makes `getString` throw, which stops the
                // loop; entries added before it are kept.
                final JSONArray bundledArray = json.getJSONArray("bundled");
                for(int i = 0; i < bundledArray.length(); i++) {
                    final JSONObject fontInfo = bundledArray.getJSONObject(i);
                    final String id = fontInfo.getString("id");
                    AdobeLogger.log(Level.DEBUG, TAG, "+bundled font " + id);
                    AdobeTypekitManager.this.fontInfoById.put(id, fontInfo);
                    bundledIds.add(id);
                }
            } catch(IOException e) {
                AdobeLogger.log(Level.DEBUG, TAG, "bundled fonts not found " + e.getMessage());
            } catch(JSONException e) {
                AdobeLogger.log(Level.DEBUG, TAG, "bundled fonts parse error " + e.getMessage());
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }

        /**
         * Asset folder for the device language: "ko" maps to `fonts_ko`, "ja" to `fonts_ja`, any
         * "zh…" language to `fonts_zh`, and everything else to `fonts`.
         */
        String getFontsDirName() {
            final String deviceLang = Locale.getDefault().getLanguage();
            if(deviceLang.equals("ko") || deviceLang.equals("ja")) {
                return String.format(Locale.getDefault(), "%s_%s", "fonts", deviceLang);
            } else if(deviceLang.startsWith("zh")) {
                return String.format(Locale.getDefault(), "%s_zh", "fonts");
            } else {
                return "fonts";
            }
        }

        boolean isBundledFont(String id) {
            return bundledIds.contains(id);
        }

        /**
         * Same language mapping as `getFontsDirName`, for the JSON file name. For example "ja"
         * gives `bundled_fonts_ja.json` and "en" gives `bundled_fonts.json`.
         */
        String getBundledJsonName() {
            final String deviceLang = Locale.getDefault().getLanguage();
            if(deviceLang.equals("ko") || deviceLang.equals("ja")) {
                return String.format(Locale.getDefault(), "%s_%s.json", "bundled_fonts", deviceLang);
            } else if(deviceLang.startsWith("zh")) {
                return String.format(Locale.getDefault(), "%s_zh.json", "bundled_fonts");
            } else {
                return "bundled_fonts.json";
            }
        }

        /**
         * Looks in `typekit_fonts/<fontsDir>/<id>` for a file named `<id>.otf` or `<id>.ttf` and
         * returns its asset-relative path. For example `typekit_fonts/fonts/X/X.otf` for id X. It
         * returns null when nothing matches or the listing fails.
         */
        String findBundledFontPath(String id) {
            AdobeLogger.log(Level.DEBUG, TAG, "get bundled font typeface " + id);

            try {
                final String fontDir = String.format(Locale.getDefault(), "%s/%s/%s", "typekit_fonts", getFontsDirName(), id);
                AdobeLogger.log(Level.DEBUG, TAG, "bundled font dir " + fontDir);
                for(String file : AdobeTypekitManager.this.context.getAssets().list(fontDir)) {
                    final String otf = id + ".otf";
                    final String ttf = id + ".ttf";
                    if(file.compareTo(otf) == 0 || file.compareTo(ttf) == 0) {
                        AdobeLogger.log(Level.DEBUG, TAG, "create bundled font typeface " + file);
                        final File fontFile = new File(fontDir, file);
                        final String assetFilePath = fontFile.getPath();
                        return assetFilePath;
                    }
                }
            } catch(IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Returns null when no asset is found. The callers then fall back to downloading the font.
         */
        Typeface loadBundledTypeface(String id) {
            final String assetPath = findBundledFontPath(id);
            if(TextUtils.isEmpty(assetPath)) {
                return null;
            }

            return Typeface.createFromAsset(AdobeTypekitManager.this.context.getAssets(), assetPath);
        }
    }

    /**
     * Returns `response.code` from a server JSON, or -1 when the JSON, "response" or "code" is
     * missing. It throws `JSONException` when "response" is not an object or "code" is not an
     * integer.
     */
    private int parseResponseCode(final JSONObject json) throws JSONException {
        int code = -1;

        if(json == null) {
            AdobeLogger.log(Level.WARN, TAG, "NULL json object.");
            return code;
        }

        if(!json.has("response")) {
            AdobeLogger.log(Level.WARN, TAG, "RESPONSE !found");
            return code;
        }

        final JSONObject response = json.getJSONObject("response");
        if(!response.has("code")) {
            AdobeLogger.log(Level.WARN, TAG, "RESPONSE_CODE missing !found");
            return code;
        }

        code = response.getInt("code");
        return code;
    }

    /**
     * Returns the singleton instance for this class
     */
    public static AdobeTypekitManager getInstance() {
        // The first call creates the manager; later calls return the same object.
        if (instance == null) {
            instance = new AdobeTypekitManager();
        }
        return instance;
    }

    /**
     * Null when no info is loaded for the font.
     */
    String getPostscriptName(Font font) {
        return getFontInfoProperty(font.fontId, "postscript_name");
    }

    /**
     * Returns null for an unknown id. For a known id with the property absent, `optString` returns
     * an empty string, so callers can see either null or "".
     */
    String getFontInfoProperty(String fontId, String property) {
        if(!fontInfoById.containsKey(fontId)) {
            AdobeLogger.log(Level.ERROR, TAG, "font info !found " + fontId);
            return null;
        }

        final JSONObject fontInfo = fontInfoById.get(fontId);
        return fontInfo.optString(property);
    }

    /**
     * Builds one `FontFamily` per entry that has an id. A null `lang` keeps every entry; otherwise
     * only entries whose `default_language` equals it are kept. For example, "ja" keeps only
     * Japanese families. When `lang` is given, an entry without `default_language` throws. A null
     * response or a missing "families" key gives an empty list.
     */
    ArrayList<FontFamily> parseFamilies(final JSONObject familiesResponse, @Nullable final String lang) throws JSONException {
        final ArrayList<FontFamily> families = new ArrayList<>();

        if(familiesResponse == null) {
            return families;
        }

        if (!familiesResponse.has("families")) {
            AdobeLogger.log(Level.ERROR, TAG, "families !found");
            return families;
        }

        final JSONArray familiesArray = familiesResponse.getJSONArray("families");

        JSONObject familyJson;
        for(int i = 0; i < familiesArray.length(); i++) {
            familyJson = familiesArray.getJSONObject(i);

            if(familyJson.has("id") && (lang == null || familyJson.getString("default_language").equals(lang))) {
                AdobeLogger.log(Level.DEBUG, TAG, "+family " + familyJson.getString("id"));
                families.add(FontFamily.of(familyJson.getString("id")));
            }
        }

        // Logs the size of the whole array, not the number of families kept by the language
        // filter.
        AdobeLogger.log(Level.INFO, TAG, "families count " + familiesArray.length());
        return families;
    }

    /**
     * On a cache hit the callback runs synchronously and the returned `Future` is null. Otherwise
     * the info is downloaded, and with code 200 the nested "font" object is cached. Any other code
     * reaches `onError` as its decimal string, -1 included.
     */
    Future fetchFontInfo(final Font font, final FontLoadCallback<Void, String> callback) {
        if (service == null) {
            throw new IllegalStateException("Typekit not initialized.");
        } else if(fontInfoById.containsKey(font.fontId)) {
            callback.onSuccess(font, null);
            return null;
        } else {
            final Future future = service.getFontInfo(font, new SuccessCallback<File>() {
                @Override
                public void onSuccess(File response) {
                    // Font info responses are read as plain text (`compressed` false). Families
                    // and selection files go through the gzip-or-plain reader instead.
                    final JSONObject fontInsfoJson = readJsonFile(response, false);
                    try {
                        final int code = parseResponseCode(fontInsfoJson);
                        if(code == 200) {
                            if (debugLogging) AdobeLogger.log(Level.DEBUG, TAG, "font info successfuly " + font);
                            // Caching here lets later `getFontInfoProperty` calls for this font
                            // skip the network.
                            fontInfoById.put(font.fontId, fontInsfoJson.optJSONObject("font"));
                            callback.onSuccess(font, null);
                        } else {
                            AdobeLogger.log(Level.ERROR, TAG, "font info failed " + font + " : " + code);
                            callback.onError(font, String.valueOf(code));
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                        callback.onError(font, e.getMessage());
                    }
                }}, new ErrorCallback<String>() {
                @Override
                public void onError(String errorCode) {
                    callback.onError(font, errorCode);
                }
            });
            return future;
        }
    }

    /**
     * A bundled typeface, when found, is returned synchronously with a null `Future`. Otherwise
     * the font is synced with the optimized subset, and the callback gets either a `Typeface` or
     * an error.
     */
    Future loadTypeface(final Font font, final String subset,
                        final FontLoadCallback<Typeface, String> callback) {
        if (service == null) {
            throw new IllegalStateException("Typekit not initialized.");
        }

        // Attaches the logging callback to the font before any load path is taken, bundled or
        // downloaded.
        font.addCallback(syncCallback);

        if (isBundled(font.fontId)) {
            Typeface typeface = bundledFonts.loadBundledTypeface(font.fontId);
            if(typeface != null) {
                callback.onSuccess(font, typeface);
                return null;
            }
            // if not found bundled : will try to fetch from server
        }

        // `c` is the subset sent to the server. The analytics checks below use the caller's
        // original `subset`.
        final String c = optimizeSubset(subset);

        final Future future = service.syncFont(font, c, new SuccessCallback<File>() {
                                                   @Override
                                                   public void onSuccess(final File file) {
                                                       // Only whole-font requests (empty subset) are
                                                       // counted in the download analytics; subset loads
                                                       // are not.
                                                       if(TextUtils.isEmpty(subset)) {
                                                           TypekitAnalyticsEvent.trackFontDownload(font.fontId, null);
                                                       }

                                                       // A file that cannot become a `Typeface` is reported
                                                       // as an error with an empty message.
                                                       final Typeface typeface = TypefaceLoader.loadTypeface(file);
                                                       if(typeface != null) {
                                                           if (debugLogging)
                                                               AdobeLogger.log(Level.DEBUG, TAG, "typeface created for subset " + c);
                                                           callback.onSuccess(font, typeface);
                                                       } else {
                                                           AdobeLogger.log(Level.ERROR, TAG, "creating typeface from file FAILed.");
                                                           callback.onError(font, "");
                                                       }
                                                   }}, new ErrorCallback<String>() {
                                                    @Override
                                                    public void onError(String error) {
                                                        if(TextUtils.isEmpty(subset)) {
                                                            TypekitAnalyticsEvent.trackFontDownload(font.fontId, error);
                                                        }
                                                        callback.onError(font, error);
                                                    }
                                                });

        return future;
    }

    /**
     * `synchronized`, so concurrent `init` calls run one at a time. When a service exists for the
     * same user, the caches are kept and only the context, bundled fonts and cache expiry are
     * refreshed. For a different user, `deinit` drops all data and shuts the old service down
     * before a new one is built.
     */
    public synchronized void init(@NonNull Context context) throws UserNotAuthenticatedException {
        if(service != null) {
            if(service.isCurrentUser()) {
                //stored user is same as current : no need to re-init
                this.context = context;
                // Rebuilding re-reads the bundled JSON chosen by the current locale, so a language
                // change since the last `init` is picked up.
                bundledFonts = new BundledFonts(context);
                refreshCacheOnStart(context);
                return;
            }

            AdobeLogger.log(Level.INFO, TAG, "user has changed, deiniting old font data");
            deinit();
        }

        this.context = context;

        // The service must exist before `refreshCacheOnStart`: the cleanup task it may start reads
        // `service`'s cache directory, and if `service` is null it only logs an error.
        service = new TypekitRequestManager(context);

        refreshCacheOnStart(context);

        bundledFonts = new BundledFonts(context);
    }

    /**
     * Same flow as `loadTypeface`, but the callback receives a path or file instead of a
     * `Typeface`. The subset goes to the server as given, without `optimizeSubset`. Bundled fonts
     * return their asset path synchronously with a null `Future`.
     */
    Future loadFontFile(final Font font, final String subset, final FontLoadCallback<Font.FontResult, String> callback) {
        if (service == null) {
            throw new IllegalStateException("Typekit not initialized.");
        }

        font.addCallback(syncCallback);

        if(isBundled(font.fontId)) {
            final String path = bundledFonts.findBundledFontPath(font.fontId);
            if(path != null) {
                callback.onSuccess(font, new FontResult(path));
                return null;
            }
        }

        final Future future = service.syncFont(font, subset, new SuccessCallback<File>() {
                                                @Override
                                                public void onSuccess(File file) {
                                                    callback.onSuccess(font, new FontResult(file));
                                                    if(TextUtils.isEmpty(subset)) {
                                                        TypekitAnalyticsEvent.trackFontDownload(font.fontId, null);
                                                    }
                                                }},
                new ErrorCallback<String>() {
                    @Override
                    public void onError(String error) {
                        if(TextUtils.isEmpty(subset)) {
                            TypekitAnalyticsEvent.trackFontDownload(font.fontId, error);
                        }
                        callback.onError(font, error);
                    }
                });

        return future;
    }

    /**
     * Needs `fetchPreview` to have stored the family's previews first. The URL is found at
     * `previews.links.preview_fonts.<type>[index]`, so index 0 takes the first URL of that type. A
     * missing level, an out-of-range index or a bad URL returns null without calling the callback.
     */
    Future loadPreviewFont(final FontFamily family, final String type, final int index, final String subset,
                           final FontFamilyCallback<Typeface, String> callback) {
        if (service == null) {
            throw new IllegalStateException("Typekit not initialized.");
        }

        try {
            final String id = family.name;
            JSONObject previewJson = getPreviewJson(id);
            if(previewJson == null || !previewJson.has("links")) {
                AdobeLogger.log(Level.ERROR, TAG, "links !found");
                return null;
            }

            final JSONObject links = previewJson.getJSONObject("links");
            if(!links.has("preview_fonts")) {
                AdobeLogger.log(Level.ERROR, TAG, "preview_fonts !found");
                return null;
            }

            final JSONObject previewFonts = links.getJSONObject("preview_fonts");
            if(!previewFonts.has(type)) {
                AdobeLogger.log(Level.ERROR, TAG, type + " !found");
                return null;
            }

            final JSONArray previewList = previewFonts.getJSONArray(type);
            AdobeLogger.log(Level.DEBUG, TAG, type + " : " + previewList.toString());
            final URL url = new URL(previewList.getString(index));

            final String c = optimizeSubset(subset);

            // The download is keyed by the family name, and the subset is optimized as in
            // `loadTypeface`.
            final Future future = service.loadFontFile(id, url, c, new SuccessCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    final Typeface typeface = TypefaceLoader.loadTypeface(file);
                    if(typeface != null) {
                        AdobeLogger.log(Level.DEBUG, TAG, "typeface created");
                        callback.onSuccess(family, typeface);
                    } else {
                        AdobeLogger.log(Level.ERROR, TAG, "creating preview typeface from file FAILed.");
                        callback.onError(family, "");
                    }
                }}, new ErrorCallback<String>() {
                @Override
                public void onError(String errorCode) {
                    callback.onError(family, errorCode);
                }
            });

            return future;
        } catch(JSONException | MalformedURLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A cached preview makes the callback succeed at once. Otherwise the previews are fetched, and
     * `loadPreview` caches the response only when its code is 200; the success callback runs after
     * `loadPreview` either way. `hasPreview` tells whether anything was stored.
     */
    void fetchPreview(final FontFamily family, final FontFamilyCallback<Void, String> callback) {
        if(service == null) {
            throw new IllegalStateException("Typekit not initialized.");
        }

        final String key = family.name;
        if(!previewsById.containsKey(key)) {
            service.fetchPreviews(key, new SuccessCallback<File>() {
                                      @Override
                                      public void onSuccess(File response) {
                                          loadPreview(key, response);
                                          callback.onSuccess(family, null);
                                      }}, new ErrorCallback<String>() {
                                       @Override
                                       public void onError(String errorCode) {
                                           callback.onError(family, errorCode);
                                           AdobeLogger.log(Level.ERROR, TAG, "unable to get preview for " + key);
                                       }
                                   });
        } else {
            callback.onSuccess(family, null);
        }
    }

    /**
     * Adds the font on the server. On success the caller is told first, then a forced refresh
     * refetches the selection, which also starts the cleanup of unselected cached fonts.
     */
    void addToSelection(final String fontId, @Nullable final SuccessCallback<String> success,
                        @Nullable final ErrorCallback<String> error) {
        if (service == null) {
            throw new IllegalStateException("Typekit not initialized.");
        }

        service.postSelection(fontId, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                AdobeLogger.log(Level.DEBUG, TAG, "add to selection " + response);
                if(success != null) {
                    success.onSuccess(response);
                }
                refreshSyncedFonts(true);
            }}, new ErrorCallback<String>() {
                @Override
                public void onError(String errorMessage) {
                    if(error != null) {
                        error.onError(errorMessage);
                    }
                }
            });
    }

    /**
     * Always posts event 1 first. With `forceUpdate` or no loaded selection it fetches.
     * `applySelectionFile` then posts 2 or 3, and a fetch error posts 3. A loaded selection
     * without force posts 2 at once.
     */
    void refreshSyncedFonts(boolean forceUpdate) {
        AdobeLogger.log(Level.DEBUG, TAG, "refreshSyncedFonts");

        if(service == null) {
            throw new IllegalStateException("Typekit not initialized.");
        }

        postEvent(new StateEvent(1));
        if(forceUpdate || (selectionArray == null)) {
            service.fetchSelections(new SuccessCallback<File>() {
                                        @Override
                                        public void onSuccess(File file) {
                                            applySelectionFile(file);
                                        }},
                    new ErrorCallback<String>() {
                        @Override
                        public void onError(String errorCode) {
                            postEvent(new StateEvent(3));
                        }
                    });
        } else {
            postEvent(new StateEvent(2));
        }
    }

    /**
     * `bundledFonts` is set only in `init`, so this needs `init` to have run.
     */
    boolean isBundled(String fontId) {
        return bundledFonts.isBundledFont(fontId);
    }

    /**
     * Whole minutes since the epoch; integer division drops the remainder. For example, 125999 ms
     * gives 2.
     */
    long currentMinutes() {
        return System.currentTimeMillis() / 60000;
    }

    String getVariation(Font font) {
        return getFontInfoProperty(font.fontId, "variation");
    }

    /**
     * Tries the indexed family's "name" first. When that is empty, it scans the font infos for one
     * whose `family_opaque_id` matches ignoring case and takes its "family". A missing id reads as
     * "-". It returns "" when nothing matches.
     */
    String getFamilyName(String familyId) {
        String name = getFamilyProperty(familyId, "name");
        if(TextUtils.isEmpty(name)) {
            //check in fontInfo
            for(JSONObject fontInfo : fontInfoById.values()) {
                String familyOpaqueId = fontInfo.optString("family_opaque_id", "-");
                if(familyOpaqueId.equalsIgnoreCase(familyId)) {
                    name = fontInfo.optString("family", "");
                    AdobeLogger.log(Level.DEBUG, TAG, "found family name in font info");
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Looks the id up in `familiesById`. It returns "" for an unknown id, an absent property or a
     * JSON error.
     */
    String getFamilyProperty(String fontId, String propertyName) {
        String propertyValue = "";
        try {
            JSONObject familyJson = getFamilyJson(fontId);
            if(familyJson == null) {
                AdobeLogger.log(Level.ERROR, TAG, "NULL family JSON for " + fontId);
            } else {
                propertyValue = familyJson.optString(propertyName, "");
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return propertyValue;
    }

    String getFoundry(String fontId) {
        return getFamilyProperty(fontId, "foundry");
    }

    String getClassification(String fontId) {
        return getFamilyProperty(fontId, "classification");
    }

    /**
     * Fetches the families when nothing is loaded or the filter from `FontFamilyFilter` differs
     * from the last one used. Otherwise it posts event 6 and refreshes the selection.
     */
    public void updateFamilies() {
        if (service == null) {
            throw new IllegalStateException("Typekit not initialized.");
        }

        // Computed before `currentFilter` is overwritten, so it is true only when the previous
        // fetch had no filter. On the very first call it is true and the result is backed up;
        // after "serif", a change to "sans" is not backed up.
        final boolean backup = TextUtils.isEmpty(currentFilter);   //filter was not set

        final String filter = FontFamilyFilter.instance.getFilterString();

        //don't refetch if nothing has changed
        if(familiesJson == null || !currentFilter.equals(filter)) {

            currentFilter = filter;

            postEvent(new StateEvent(4));
            service.fetchFamilies(filter, new SuccessCallback<File>() {
                @Override
                public void onSuccess(File response) {
                    // The families are loaded before the selection refresh; the count reported
                    // below is taken after loading.
                    loadFamiliesFile(response, backup);
                    refreshSyncedFonts(true);
                    TypekitAnalyticsEvent.trackFilterSearch(filter, countFamilies(familiesJson), null);
                }}, new ErrorCallback<String>() {
                @Override
                public void onError(String errorCode) {
                    AdobeLogger.log(Level.WARN, TAG, "getFamilies onError, trying backup");


                    // Clearing the filter makes the next `updateFamilies` retry, even with the
                    // same filter.
                    currentFilter = "";

                    // The backup is used only when no families are loaded, so a list already in
                    // memory is kept.
                    if (familiesJson == null) {
                        File backupFile = service.familiesBackupFile();
                        if (backupFile.exists()) {
                            AdobeLogger.log(Level.WARN, TAG, "load font families from Cache ");
                            //if families.json is already loaded : don't use backup
                            loadFamiliesFile(backupFile, false);
                        }
                    }

                    AdobeLogger.log(Level.WARN, TAG, "load sync font from Cache ");
                    // restore sync list
                    applySelectionFile(service.selectionsFile());

                    postEvent(new StateEvent(7));
                    TypekitAnalyticsEvent.trackFilterSearch(filter, countFamilies(familiesJson), errorCode);
                }
            });
        } else {
            AdobeLogger.log(Level.DEBUG, TAG, "no changes detected in font family filter");
            postEvent(new StateEvent(6));
            refreshSyncedFonts(true);
        }
    }

    /**
     * Not expired when the preferences are missing or no access time has been stored. Example:
     * last access 1000, now 21160, difference 20160, so expired.
     */
    boolean isCacheExpired(Context context) {
        boolean expired = false;

        SharedPreferences prefs = context.getSharedPreferences("TYPEKIT_EXPIRY_PREF", Context.MODE_PRIVATE);
        if(prefs == null) {
            AdobeLogger.log(Level.ERROR, TAG, "NULL preferences");
        } else if(prefs.contains("TYPEKIT_LAST_ACCESS_TIME")) {
            long nowMins = currentMinutes();
            long lastAccessMins = prefs.getLong("TYPEKIT_LAST_ACCESS_TIME", 0);
            // 20160 minutes = 14 days
            expired = nowMins - lastAccessMins >= 20160L;
            AdobeLogger.log(Level.DEBUG, TAG, String.format(Locale.getDefault(), "Mins %d last access %d expired? %s", nowMins, lastAccessMins, expired ? "yes" : "no"));
        }

        return expired;
    }

    /**
     * Apps for which `isAdobeApp` is true never expire the cache. When a network is available, the
     * access time is refreshed and nothing is cleared. Only offline starts check the expiry.
     */
    boolean refreshCacheOnStart(Context context) {
        boolean cleared = false;

        if(AdobeAuthIdentityManagementService.getSharedInstance().isAdobeApp()) {
            AdobeLogger.log(Level.DEBUG, TAG, "Adobe app, !clear font cache");
            return cleared;
        } else if(isNetworkConnected(context)) {
            // Refreshing the timestamp on each online start makes expiry count from the last start
            // that had a network.
            updateAccessTime(context);
            AdobeLogger.log(Level.DEBUG, TAG, "N/w connected, !clear font cache");
            return cleared;
        }

        //check caching - only if !isAdobeApp and !onlineAvailable
        final boolean expired = isCacheExpired(context);

        //reset caches
        if(expired) {
            // In-memory data is dropped first. The files are then deleted in the background, and
            // the task posts event 10 when it finishes.
            clearCaches();

            AdobeLogger.log(Level.WARN, TAG, "font expiry time reached, deleting font family cache folders");

            //delete font family cache folders
            new SyncFontCleanupTask(true).execute();
        }

        return cleared;
    }

    String getDefaultLanguage(String id) {
        return getFamilyProperty(id, "default_language");
    }

    /**
     * Returns null when no families are loaded. It returns an empty list when the loaded JSON has
     * no families, and null when parsing throws.
     */
    ArrayList<FontFamily> getFamilies() {
        ArrayList<FontFamily> families = null;
        if(familiesJson != null) {
            try {
                families = parseFamilies(familiesJson, null);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return families;
    }

    /**
     * `apply` writes the preference asynchronously. The in-memory value is visible to
     * `isCacheExpired` right away.
     */
    void updateAccessTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TYPEKIT_EXPIRY_PREF", Context.MODE_PRIVATE);
        if(prefs == null) {
            AdobeLogger.log(Level.ERROR, TAG, "NULL preferences");
        } else {
            final long m = currentMinutes();
            prefs.edit().putLong("TYPEKIT_LAST_ACCESS_TIME", m).apply();
            AdobeLogger.log(Level.DEBUG, TAG, "updated typekit access time " + m);
        }
    }

    /**
     * Leaves `selectionArray` and `currentFilter` as they are. Bundled font infos leave
     * `fontInfoById` too, and only the next `init`, through a new `BundledFonts`, adds them again.
     */
    private void clearCaches() {
        familiesJson = null;
        fontInfoById.clear();
        familiesById.clear();
        previewsById.clear();
        TypefaceLoader.clearCache();
    }

    /**
     * After this, every method that checks `service` throws until `init` runs again.
     */
    public void deinit() {
        AdobeLogger.log(Level.DEBUG, TAG, "deinit");
        clearCaches();
        if(service != null) {
            service.shutdown();
            service = null;
        }
    }

    /**
     * Loads the font families from the given file and backs the file up when requested.
     */
    private void loadFamiliesFile(File familiesFile, boolean backupFile) {
        try {
            // throws IOException when the file can't be read
            readFileText(familiesFile);

            // The file may be gzipped or plain. An unreadable or unparsable file is deleted and
            // gives null; `analyzeFamilies` then reads code -1 and posts event 7.
            familiesJson = readJsonFile(familiesFile, true);

            analyzeFamilies();

            // `backupFile` doubles as the force flag, so a requested backup always overwrites the
            // old copy.
            if(backupFile) {
                backupFamilyJson(familiesFile, backupFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            postEvent(new StateEvent(7));
        }
    }

    /**
     * Tries gzip first. A file without a gzip header fails in the `GZIPInputStream` constructor,
     * and the whole file is then read as plain text. Errors from the plain read propagate to the
     * caller.
     */
    private String readFileText(File fontFile) throws IOException {

        InputStream inputStream = null;
        try {
            inputStream = new GZIPInputStream(new BufferedInputStream(new FileInputStream(fontFile)));
            String text = IOUtils.toString(inputStream);
            return text;
        } catch (IOException ex) {
            // not gzipped : fall back to plain text below
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        AdobeLogger.log(Level.WARN, TAG, "!GZIP : try plain txt");

        inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(fontFile));
            String text = IOUtils.toString(inputStream);
            return text;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

    }

    /**
     * With `compressed` true the file goes through the gzip-or-plain reader; otherwise it is read
     * as plain text. Any read or parse failure deletes the file and returns null, so a corrupt
     * response is not parsed again from disk.
     */
    private JSONObject readJsonFile(File file, boolean compressed) {

        if (debugLogging)
            AdobeLogger.log(Level.DEBUG, TAG, "getJSON " + file.getName() + " : " + compressed);

        InputStream inputStream = null;

        try {
            String text = null;

            if(compressed) {
                text = readFileText(file);
            }else {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                text = IOUtils.toString(inputStream);
            }

            if (debugLogging) AdobeLogger.log(Level.DEBUG, TAG, "json " + text);

            return new JSONObject(text);
        } catch (JSONException | IOException ex) {
            AdobeLogger.log(Level.DEBUG, TAG, "error in parsing : delete file " + file.getName() + " : " + ex.getMessage());

            if (!file.delete()) AdobeLogger.log(Level.DEBUG, TAG, "error in delete " + file.getName());
        }  finally {
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Entries without an id are skipped. Later entries with the same id replace earlier ones in
     * `familiesById`.
     */
    private void indexFamilies() throws JSONException {
        if (!familiesJson.has("families")) {
            AdobeLogger.log(Level.ERROR, TAG, "families !found");
            return;
        }

        final JSONArray familiesArray = familiesJson.getJSONArray("families");
        AdobeLogger.log(Level.DEBUG, TAG, "Total Font Families " + familiesArray.length());

        JSONObject familyJson;
        for (int i = 0; i < familiesArray.length(); i++) {
            familyJson = familiesArray.getJSONObject(i);
            if (familyJson.has("id")) {
                familiesById.put(familyJson.getString("id"), familyJson);
                AdobeLogger.log(Level.DEBUG, TAG, "+family " + familyJson.getString("id") + "~" + familyJson.getString("name"));
            }
        }
    }

    /**
     * Only code 200 indexes the families and posts event 5; any other code posts event 7. A
     * `JSONException` is printed and posts nothing.
     */
    private void analyzeFamilies() {
        try {
            final int code = parseResponseCode(familiesJson);
            AdobeLogger.log(Level.INFO, TAG, "analyzeFamilies resp code " + code);
            if (code != 200) {
                postEvent(new StateEvent(7));
                return;
            }

            indexFamilies();

            postEvent(new StateEvent(5));
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for null JSON, a missing "families" key or a non-array value.
     */
    private int countFamilies(@Nullable JSONObject scanJson) {
        int count = 0;
        if(scanJson != null && scanJson.has("families")) {
            try {
                count = scanJson.getJSONArray("families").length();
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Returns null for an id that has not been indexed.
     */
    private JSONObject getFamilyJson(final String familyId) throws JSONException {
        if (!familiesById.containsKey(familyId)) {
            AdobeLogger.log(Level.ERROR, TAG, "font !found " + familyId);
            return null;
        } else {
            return familiesById.get(familyId);
        }
    }

    /**
     * Pairs each id in the family's "fonts" array with the family id. It returns null for an
     * unknown family or malformed JSON.
     */
    ArrayList<Font> getFontsOfFamily(final String familyId) {
        try {
            final JSONObject family = getFamilyJson(familyId);
            if(family == null) {
                return null;
            }
            final JSONArray array = family.getJSONArray("fonts");
            ArrayList<Font> fonts = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                final String fontId = array.getString(i);
                fonts.add(new Font(fontId, familyId));
            }
            return fonts;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null when the family is unknown or has no "display_font".
     */
    Font getDisplayFont(String familyId) {
        Font font = null;

        try {
            JSONObject family = getFamilyJson(familyId);
            if(family != null) {
                String displayFontId = family.getString("display_font");
                font = new Font(displayFontId, familyId);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return font;
    }

    /**
     * Also caches each entry's info under its font id, so selected fonts have postscript names and
     * variations without `fetchFontInfo`. A null array gives an empty list.
     */
    private ArrayList<Font> parseFonts(JSONArray json) {
        final ArrayList<Font> list = new ArrayList<>();

        if (json == null) return list;
        for (int i = 0; i < json.length(); i++) {
            final JSONObject obj = json.optJSONObject(i);
            final String fontId = obj.optString("id");
            final String familyId = obj.optString("family_opaque_id");
            fontInfoById.put(fontId, obj);
            list.add(new Font(fontId, familyId));
        }

        return list;
    }

    /**
     * Returns the nested "previews" object, not the whole stored response. Callers such as
     * `getPreviewList`, `getCardSample` and `loadPreviewFont` index into it.
     */
    private JSONObject getPreviewJson(final String familyId) {
        if (!previewsById.containsKey(familyId)) {
            AdobeLogger.log(Level.DEBUG, TAG, "preview info !available");
            return null;
        } else {
            final JSONObject previewJson = previewsById.get(familyId);
            if(!previewJson.has("previews")) {
                AdobeLogger.log(Level.ERROR, TAG, "previews !found");
                return null;
            }

            final JSONObject previewLinks = previewJson.optJSONObject("previews");
            return previewLinks;
        }
    }

    /**
     * A missing file is only logged. An empty file that deletes successfully falls through:
     * `readJsonFile` then cannot open it and returns null, so code -1 posts event 3.
     */
    private void applySelectionFile(File file) {
        if(!file.exists()) {
            AdobeLogger.log(Level.ERROR, TAG, "sync file does not exist : " + file.getAbsolutePath());
            return;
        }

        if(file.length() == 0 && !file.delete()) {
            AdobeLogger.log(Level.WARN, TAG, "unable to del synclist file");
            return;
        }

        JSONObject addSelectionResponseJson = readJsonFile(file, true);

        try {
            int code = parseResponseCode(addSelectionResponseJson);
            if(code == 200) {
                // With code 200 the selection is stored and event 2 is posted. The cleanup then
                // keeps just the selected fonts; `getSelectedFonts` also caches their info on the
                // way.
                selectionArray = addSelectionResponseJson.optJSONArray(selectionKey);
                postEvent(new StateEvent(2));

                ArrayList<Font> fonts = getInstance().getSelectedFonts();
                new SyncFontCleanupTask(fonts).execute();

            } else {
                AdobeLogger.log(Level.ERROR, TAG, "SELECTION : response code " + code);
                postEvent(new StateEvent(3));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the selection is refetched. Both outcomes are sent to analytics with the font's
     * postscript name, which is null when no info is cached for that id.
     */
    void removeFont(final String fontId) {
        if (service == null) {
            throw new IllegalStateException("Typekit not initialized.");
        }

        service.removeSelection(fontId, new SuccessCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer response) {
                            refreshSyncedFonts(true);
                            String postscriptName = getPostscriptNameById(fontId);
                            TypekitAnalyticsEvent.trackFontDelete(postscriptName,null);
                        }}, new ErrorCallback<Integer>() {
                        @Override
                        public void onError(Integer errorCode) {
                            String postscriptName = getPostscriptNameById(fontId);
                            TypekitAnalyticsEvent.trackFontDelete(postscriptName, String.valueOf(errorCode));
                        }}
        );
    }

    /**
     * `Observable` notifies only when its changed flag is set, so `setChanged` must come first or
     * no observer hears the event. Observers run on the thread that posts.
     */
    private void postEvent(StateEvent event) {
        setChanged();
        notifyObservers(event);
    }

    /**
     * Copies the families file to the service's backup path. With `force` false, the copy is
     * skipped when a backup already exists.
     */
    private void backupFamilyJson(File familiesFile, boolean force) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        File backupFile = service.familiesBackupFile();
        try {
            inputStream = new FileInputStream(familiesFile);
            outputStream = new FileOutputStream(backupFile);

            if(force || !backupFile.exists()) {
                AdobeLogger.log(Level.DEBUG, TAG, "backing up font family json");
                IOUtils.copy(inputStream, outputStream);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);

            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Previews are read as plain text, not through the gzip reader. Only a response with code 200
     * is cached; other codes and errors leave the family without a preview.
     */
    private void loadPreview(String key, File previewsFile) {
        InputStream is = null;

        try {
            is = new FileInputStream(previewsFile);
            String json = IOUtils.toString(is);
            AdobeLogger.log(Level.DEBUG, TAG, "preview " + json);
            final JSONObject previewJson = new JSONObject(json);
            int code = parseResponseCode(previewJson);

            if(code == 200) {
                previewsById.put(key, previewJson);
            } else {
                AdobeLogger.log(Level.ERROR, TAG, "ERROR in fetching preview for " + key + "response code " + code);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Reads the string array under `propertyName` inside the family's "previews" object. It
     * returns null when no preview is stored or the key is missing, because the list is created
     * only after `getJSONArray` succeeds.
     */
    public ArrayList<String> getPreviewList(String fontId, String propertyName) {
        ArrayList<String> previewsList = null;
        final JSONObject previewJson = getPreviewJson(fontId);
        if(previewJson == null) {
            return null;
        }
        try {
            final JSONArray links = previewJson.getJSONArray(propertyName);
            previewsList = new ArrayList<>();
            for(int i = 0; i < links.length(); i++) {
                previewsList.add(links.getString(i));
            }
            return previewsList;
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return previewsList;
    }

    /**
     * Null when no preview is stored; "" when the preview has no "card_sample".
     */
    String getCardSample(String familyId) {
        String cardSample = null;
        final JSONObject previewJson = getPreviewJson(familyId);
        if(previewJson == null) {
            return cardSample;
        }
        cardSample = previewJson.optString("card_sample");
        return cardSample;
    }

    ArrayList<Font> getSelectedFonts() {
        return parseFonts(selectionArray);
    }

    /**
     * With no selection loaded it starts a forced refresh and returns false at once. The real
     * answer arrives later through the state events.
     */
    boolean isSelected(String fontId) {
        boolean isSelected = false;
        if(selectionArray == null) {
            refreshSyncedFonts(true);
        } else {
            try {
                for(int i = 0; i < selectionArray.length(); i++) {
                    JSONObject font = selectionArray.getJSONObject(i);
                    if(font.optString("id").equals(fontId)) {
                        isSelected = true;
                        break;
                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return isSelected;
    }

    boolean hasPreview(String id) {
        return previewsById.containsKey(id);
    }

    /**
     * A network that is still connecting counts as connected.
     */
    boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    TypekitRequestManager getService() {
        return service;
    }

    /**
     * Same lookup as `getPostscriptName`, taking an id instead of a `Font`.
     */
    String getPostscriptNameById(String fontId) {
        return getFontInfoProperty(fontId, "postscript_name");
    }
}
