/*
 * Builds Typekit API requests for the signed-in user and runs them on a shared five-thread pool,
 * caching responses as files under a per-user directory in the app cache. The constructor captures
 * the user's token, id and client key once and throws if the user is not signed in, so every URL,
 * header and cache path below uses that captured identity. Downloads go through downloadFile. When
 * asked to check, it answers synchronously from a non-empty cached file; otherwise it queues a
 * DownloadTask whose result is posted through a Handler on the calling thread. Subset font files
 * are named by the hash of their character string, and SharedPreferences keeps that string so a
 * later request can reuse any cached subset that covers it.
 */
package com.adobe.creativesdk.typekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSEnvironment;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Handles http requests for Typekit directly.
 */
class TypekitRequestManager {

    /**
     * Tag used for log messages
     */
    private static final String TAG = TypekitRequestManager.class.getSimpleName();



    /**
     * The base URL for all requests to the Typekit API
     */
    private final String baseUrl;

    /**
     * The SDK keychain access token for the current user
     */
    private final String accessToken;

    /**
     * The SDK keychain id for the current user
     */
    private final String userId;

    /**
     * URL-encoded form of userId used in request paths; cache paths use the raw userId.
     */
    private String encodedUserId;

    /**
     * The API key sent with requests to Typekit
     */
    private String apiKey = null;

    /**
     * Maps a subset file name, which is the hash of its character string, to that string.
     */
    private SharedPreferences prefs;

    private final File cacheRoot;

    /**
     * Shared by every request method; null after shutdown().
     */
    private ThreadPoolExecutor executor;


    /**
     * Creates an instance of this object
     */
    public TypekitRequestManager(@NonNull Context applicationContext) throws UserNotAuthenticatedException {
        cacheRoot = ensureDirectory(applicationContext.getCacheDir());
        AdobeAuthIdentityManagementService auth = AdobeAuthIdentityManagementService.getSharedInstance();
        if (auth.getEnvironment() == AdobeAuthIMSEnvironment.AdobeAuthIMSEnvironmentStageUS)
        {
            baseUrl = "https://relstage-api.typekit.com/desktop_v2/";
        } else
        {
            // the setting "typekit.api.url" points the requests at another server
            baseUrl = System.getProperty("typekit.api.url", "https://api.typekit.com/desktop_v2/");
        }
        accessToken = auth.getAccessToken();
        userId = auth.getUserId();
        apiKey = auth.getClientId();

        // Thrown before the pool and preferences are set up, so a failed construction starts no
        // threads.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(userId)) {
            throw new UserNotAuthenticatedException();
        }

        try {
            encodedUserId = URLEncoder.encode(userId,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only the lengths of the token and API key are logged, not their values.
        AdobeLogger.log(Level.DEBUG, TAG, "access token " + accessToken.length());
        AdobeLogger.log(Level.DEBUG, TAG, "userid " + userId);
        AdobeLogger.log(Level.DEBUG, TAG, "apiKey " + (apiKey == null ? 0 : apiKey.length()));

        // Core and maximum size are both five and the queue is unbounded, so at most five requests
        // run at once and the rest wait in order.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        // pool of 5 threads
        executor = new ThreadPoolExecutor(5, 5, 60 * 30, TimeUnit.SECONDS, queue);
        prefs = applicationContext
                .getSharedPreferences("subset_hashes", Context.MODE_PRIVATE);
    }

    /**
     * Returns dir when it exists or can be created; if it cannot be created, it logs and returns
     * null, and callers build child paths on that result.
     */
    private File ensureDirectory(File dir) {
        boolean success = dir.exists();
        if (!success) {
            success = dir.mkdirs();
            if(!success) {
                AdobeLogger.log(Level.ERROR, TAG, "unable to create typekit dir " + dir.getPath());
                dir = null;
            }
        }
        return dir;
    }

    /**
     * Returns the first entry of the sync directory whose recorded subset string contains every
     * character of the request, or null when none does.
     */
    private File findReusableSubsetDir(File sync, @NonNull String subsetString){
        for (File subsetDir : sync.listFiles()) {
            String hnas = prefs.getString(subsetDir.getName(), "");
            if (isSubsetOf(hnas, subsetString)) {
                if (AdobeTypekitManager.debugLogging) AdobeLogger.log(Level.DEBUG, TAG, "for " + subsetString + " reuse " + subsetDir.getName() + " subset of " + hnas);
                return subsetDir;
            }
        }
        return null;
    }

    private Future downloadFile(URL url, final File file, final boolean checkFileExists, final boolean forceFileExists, final SuccessCallback<File> success, final ErrorCallback<String> error) throws IOException {
        // With checkFileExists set, a non-empty file is handed to success at once on the caller's
        // thread, and no Future is returned.
        if (checkFileExists && file.exists()) {

            if (file.length() > 0) {
                if (AdobeTypekitManager.debugLogging) AdobeLogger.log(Level.DEBUG, TAG, "file exists " + file);
                success.onSuccess(file);
                return null;
            }
            // an empty file is downloaded again: the downloader replaces it under its per-file lock
            AdobeLogger.log(Level.WARN, TAG, "empty cache file " + file);
        }
        if (AdobeTypekitManager.debugLogging) AdobeLogger.log(Level.DEBUG, TAG, "dl " + url + " -> " + file.toString());
        // new Handler() binds to the calling thread's Looper, so that thread must have one and the
        // callbacks run back on it; the HttpResult bodies read the message the task delivers.
        DownloadTask task = new DownloadTask(this, url, file, forceFileExists, checkFileExists, new Handler(),
                new HttpResult() {
                    @Override
                    public void run() {
                        success.onSuccess(file);
                    }
                },
                new HttpResult() {
                    @Override
                    public void run() {
                        error.onError(message);
                    }
                });
        // purge() first drops cancelled tasks that are still waiting in the queue.
        executor.purge();
        return executor.submit(task);
    }

    /**
     * Queues a POST of the stream's bytes; the callbacks receive the response or error message
     * through a Handler on the calling thread.
     */
    private Future submitStream(URL url, InputStream in, final SuccessCallback<String> success, final ErrorCallback<String> error){

        PostRequestTask task = new PostRequestTask(this, url, in, new Handler(),
                new HttpResult() {
                    @Override
                    public void run() {
                        success.onSuccess(message);
                    }
                },
                new HttpResult() {
                    @Override
                    public void run() {
                        error.onError(message);
                    }
                });
        return executor.submit(task);
    }

    /**
     * Queues a DELETE whose callbacks both receive the HTTP status code; no Future is returned, so
     * the request cannot be cancelled.
     */
    private void submitRequest(URL url, final SuccessCallback<Integer> success, final ErrorCallback<Integer> error) {
        DeleteRequestTask task = new DeleteRequestTask(this, url, new Handler(),
                new HttpResult() {
                    @Override
                    public void run() {
                        success.onSuccess(statusCode);
                    }
                },
                new HttpResult() {
                    @Override
                    public void run() {
                        error.onError(statusCode);
                    }
                });
        executor.execute(task);

    }

    /**
     * Converts a string into a list of characters for use in a query string
     */
    private String subsetQuery(@NonNull String subset) {
        // Each character becomes its decimal code, comma separated: "Ab" yields ?subset=65,98.
        StringBuilder builder = new StringBuilder("?subset=");
        for (int i = 0; i < subset.length(); i++) {
            builder.append(String.valueOf((int) subset.charAt(i)));
            if (i != subset.length() - 1)
                builder.append(",");
        }
        return builder.toString();
    }

    /**
     * The full, non-subset font is always the file named 0 in the font's sync directory.
     */
    private File syncFileFor(String familyId, String fontId){
        File sync = syncDirFor(familyId, fontId);
        return new File(sync, String.valueOf(0));
    }

    /**
     * True when every character of subString appears in superString. A shorter superString fails
     * at once, so "ab" does not cover "aab" even though it has both characters, while "abc" covers
     * "ca".
     */
    private boolean isSubsetOf(String superString, String subString) {
        boolean exists = superString.length() >= subString.length();

        if (exists) {
            HashSet<Integer> chars = new HashSet<>();
            for (int i = 0; i < superString.length() ;i++ ) {
                chars.add((int) superString.charAt(i));
            }
            for (int i = 0; i < subString.length(); i++) {
                if(!chars.contains((int) subString.charAt(i))){
                    exists = false;
                    break;
                }
            }
        }

        return exists;
    }

    /**
     * Returns the cache directory for a given Typekit font family ID.
     */
    public File cacheFileFor(String familyId) {
        // Each call makes sure the directory exists, and returns null if it cannot be created.
        return ensureDirectory(new File(getCacheDir(), familyId));
    }

    public File fontDir(String familyId, String fontId) {
        return ensureDirectory(new File(cacheFileFor(familyId), fontId));
    }

    /**
     * Files live in <cache>/TypeKitCache/<userId>/<familyId>/<fontId>/sync/. Without a subset, or
     * once the full file 0 exists, that file is used; otherwise a cached subset covering the
     * request is reused, or a new name is formed from the subset's hash.
     */
    File resolveFontFile(String familyId, String fontId, @Nullable String subset) {
        File sync = syncDirFor(familyId, fontId);
        File file = syncFileFor(familyId, fontId);
        if(!TextUtils.isEmpty(subset) && !file.exists()) {
            File reuseSubset = findReusableSubsetDir(sync, subset);
            if (reuseSubset == null) {
                // remember the subset under its hash and use the hash as file name
                String targetFile = String.valueOf(subset.hashCode());
                // The first subset recorded under a hash keeps that entry, so a different string
                // with the same hashCode maps to the same file and does not replace the stored
                // string; apply() writes asynchronously.
                if (!prefs.contains(targetFile)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        AdobeLogger.log(Level.DEBUG, TAG, "add " + targetFile + ":" + subset);
                        editor.putString(targetFile, subset).apply();
                    }
                }
                file = new File(sync, targetFile);
            } else
            {
                file = reuseSubset;
            }
        }
        return file;
    }

    /**
     * Fetches the font's JSON metadata into <fontId>.json in its font directory and reuses a
     * non-empty copy. Returns null when served from cache or when the request cannot be built.
     */
    Future getFontInfo(Font f, final SuccessCallback<File> success, final ErrorCallback<String> error) {
        if (AdobeTypekitManager.debugLogging) AdobeLogger.log(Level.DEBUG, TAG, "getFontInfo " + f);
        Future result = null;
        try {
            URL fontUrl = new URL(baseUrl + "fonts/" + f.fontId);
            final File jsonFile = jsonFileFor(f.familyId, f.fontId);
            result = downloadFile(fontUrl, jsonFile, true, false, success, error);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requests a Typekit subset of the given font. If the subset API request
     * succeeds, the downloaded file is sent to the given success callback.
     */
    Future syncFont(Font font, @Nullable String subset, final SuccessCallback<File> success, final ErrorCallback<String> error) {
        Future result = null;
        try {
            File fontFile = resolveFontFile(font.familyId, font.fontId, subset);

            // A cache hit calls success synchronously and returns no Future.
            if (TypefaceLoader.isCached(fontFile)) {
                if (AdobeTypekitManager.debugLogging) AdobeLogger.log(Level.DEBUG, TAG, "filecheck avoided");
                success.onSuccess(fontFile);
                return null;
            }

            URL syncUrl;
            // Without a subset the whole font is requested; otherwise the character codes go in
            // the query string.
            if (TextUtils.isEmpty(subset))             {
                syncUrl = new URL(baseUrl + "sync/" + encodedUserId+ "/" + font.fontId);
            } else
            {
                syncUrl = new URL(baseUrl + "sync/" + encodedUserId+ "/" + font.fontId + subsetQuery(subset));
            }

            result = downloadFile(syncUrl, fontFile, true, false, success, error);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Downloads from a caller-supplied URL into the same file layout syncFont uses, with the
     * family name standing in for the font id when no display font is found.
     */
    public Future loadFontFile(String family, URL remoteUrl, String subset, final SuccessCallback<File> success, final ErrorCallback<String> error) {
        Future result = null;
        try {
            // the display font is unknown while the family's JSON is not loaded
            Font displayFont = new FontFamily(family).getFontFamily();
            File fontFile = resolveFontFile(family, displayFont != null ? displayFont.fontId : family, subset);

            if (TypefaceLoader.isCached(fontFile)) {
                AdobeLogger.log(Level.DEBUG, TAG, "filecheck avoided");
                success.onSuccess(fontFile);
            } else {
                result = downloadFile(remoteUrl, fontFile, true, false, success, error);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Every request carries the bearer token; the API key header is added only when non-empty, and
     * gzip is offered only when asked for.
     */
    void applyHeaders(HttpURLConnection connection, boolean gzipAccepted){
        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        if (!TextUtils.isEmpty(apiKey)) {
            connection.setRequestProperty("x-api-key", apiKey);
        }
        connection.setRequestProperty("X-IMS-ClientId", com.adobe.creativesdk.foundation.a_2.b());
        if (gzipAccepted) {
            connection.setRequestProperty("Accept-Encoding", "gzip");
        }
    }

    /**
     * Compares the currently signed-in user with the id captured at construction, which all paths
     * and URLs here use.
     */
    boolean isCurrentUser() {
        return TextUtils.equals(AdobeAuthIdentityManagementService.getSharedInstance().getUserId(), userId);
    }

    /**
     * Invokes the `selections` Typekit API call to retrieve the set of saved
     * font selections for the current Adobe IMS id
     * <p/>
     * Returns true once the request has been queued.
     *
     * @return False if the request couldn't be created, true otherwise
     */
    public boolean fetchSelections(final SuccessCallback<File> success, final ErrorCallback<String> error) {
        boolean result = false;
        try {
            // checkFileExists is false, so selections are always downloaded again over
            // selections.json; true means the request was queued, not that it succeeded.
            downloadFile(new URL(baseUrl + "selections/" + encodedUserId), selectionsFile(), false, true, success, error);
            result = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean removeSelection(String selectionId, final SuccessCallback<Integer> success, final ErrorCallback<Integer> error) {
        boolean result = false;
        try {
            // selectionId goes into the path as given, without URL encoding.
            URL selectionsUrl = new URL(baseUrl + "selections/" + encodedUserId + "/" + selectionId);
            AdobeLogger.log(Level.DEBUG, TAG, "remove selection " + selectionId);
            submitRequest(selectionsUrl, success, error);
            result = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }


    public File jsonFileFor(String familyId, String fontId) {
        return new File(fontDir(familyId, fontId), fontId + ".json");
    }

    /**
     * Cancels running tasks and clears the pool; it must be the last call, because every request
     * method uses the executor that this sets to null.
     */
    public void shutdown() {
        executor.purge();
        executor.shutdownNow();
        executor = null;
    }

    /**
     * Invokes the `selections` Typekit API call to add a font family by ID to
     * the current user's selections list
     * <p/>
     * The given ID is sent as a `font_id` POST body parameter.
     *
     * @param fontId
     * @return false if the request couldn't be created, otherwise return true
     */
    public boolean postSelection(final String fontId, final SuccessCallback<String> success, final ErrorCallback<String> error) {
        boolean result = true;
        URL selectionUrl = null;

        try {
            selectionUrl = new URL(baseUrl + "selections/" + encodedUserId);
            AdobeLogger.log(Level.DEBUG, TAG, "open connection : selections");

            // The body is font_id followed by the raw id, with no form encoding, as bytes in the
            // platform default charset.
            final String postData = "font_id=" + fontId;
            submitStream(selectionUrl, new ByteArrayInputStream(postData.getBytes()), success, error);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports false, including a bad URL or creating the Handler on a thread
            // without a Looper.
            result = false;
        }
        return result;
    }

    public File getCacheDir() {
        // The raw user id becomes a directory name, so each user gets separate cache files.
        return ensureDirectory(new File(cacheRoot, "TypeKitCache/" + userId));
    }

    public File syncDirFor(String family, String font) {
        return ensureDirectory(new File(fontDir(family, font), "sync"));
    }

    /**
     * Invokes the `families` Typekit API call with the given query and stores
     * the response in the families file.
     * <p/>
     * Returns true once the request has been queued.
     *
     * @return False if the request couldn't be created, true otherwise
     */
    public boolean fetchFamilies(String query, final SuccessCallback<File> success, final ErrorCallback<String> error) {
        boolean result = false;
        try {
            // query is appended after ? unchanged, so it must already be encoded; families.json is
            // always fetched again.
            downloadFile(new URL(baseUrl + "families/" + encodedUserId + "?" + query), familiesFile(), false, true, success, error);
            result = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public File selectionsFile() {
        return new File(getCacheDir(), "selections.json");
    }

    /**
     * Returns an empty string once the request is queued and null if it cannot be built; previews
     * are cached per family as <family>_previews.json and reused when non-empty.
     */
    public String fetchPreviews(String family, final SuccessCallback<File> success, final ErrorCallback<String> error) {
        try {
            URL previewUrl = new URL(baseUrl + "families/" + encodedUserId + "/" + family + "/previews");
            getCacheDir();
            File file = new File(cacheFileFor(family), family + "_previews" + ".json");
            downloadFile(previewUrl, file, true, false, success, error);
            return "";
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    File familiesFile() {
        return new File(getCacheDir(), "families.json");
    }

    File familiesBackupFile() {
        return new File(getCacheDir(), "families-backup.json");
    }

}
