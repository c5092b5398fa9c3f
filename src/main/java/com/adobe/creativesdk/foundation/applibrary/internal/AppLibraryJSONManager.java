package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSEnvironment;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.internal.utils.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage the json format of the app library.
 * Json download, parsing and searching is managed by this
 * singleton.
 */
public class AppLibraryJSONManager {
    /**
     * All state lives in one shared instance and is touched on the main thread. Only listener
     * access is synchronized.
     */
    static final String TAG = AppLibraryJSONManager.class.getSimpleName();
    /**
     * Static and shared across loads. When the device language differs from the one last fetched,
     * loadJson downloads again.
     */
    private static String cachedLanguage;
    /** The setting that points the production catalogue at another server. */
    public static final String BASE_URL_PROPERTY = "csdk.applibrary.url";
    private static AppLibraryJSONManager instance;

    private JSONObject rootJson;
    private JSONDownloadTask downloadTask;
    private Context context;
    private JsonLoadListener listener;

    /**
     * Callbacks for the end of a load. Exactly one of onLoaded or onError is called per file load.
     */
    abstract public static class JsonLoadListener {
        public abstract void onLoaded();

        public abstract void onError();
    }

    private HashMap<String, String> categoryNames;
    private HashSet<String> subCategoryRefs;

    private AppLibraryJSONManager() {
    }

    /**
     * Lazy and not synchronized, so it must only be called from the main thread.
     */
    public static AppLibraryJSONManager getInstance() {
        if (instance == null) {
            instance = new AppLibraryJSONManager();
        }

        return instance;
    }

    /**
     * Returns the base url AppLibrary json api.
     *
     * @return String base url for api.
     */
    public static String getBaseUrl() {
        // Any environment other than production or stage falls through to the dev endpoint.
        String baseUrl;
        AdobeAuthIMSEnvironment env = AdobeAuthIdentityManagementService.getSharedInstance().getEnvironment();

        switch (env) {
            case AdobeAuthIMSEnvironmentProductionUS:
                baseUrl = System.getProperty(BASE_URL_PROPERTY, "https://apps.appcatalog.example/v1/");
                break;
            case AdobeAuthIMSEnvironmentStageUS:
                baseUrl = "https://apps-stage.appcatalog.example/v1/";
                break;
            default:
                baseUrl = "https://apps-dev.appcatalog.example/v1/";
                break;

        }

        return baseUrl;
    }

    public static String getAppsUrl() {
        String language = Locale.getDefault().getLanguage();
        // Example: with the language "fr" this is the base URL followed by "apps/android/fr".
        return getBaseUrl() + "apps/android/" + language;
    }

    public static String getIconFileName(String appId)
    {
        return appId + ".png";
    }

    public static String getIconUrl(String appId)
    {
        return getBaseUrl() + "resources/apps/android/" + getIconFileName(appId);
    }

    public static String getPackageNameFromJson(JSONObject jsonObject)
    {
        // Returns null when the key is missing or its value cannot be read as a string.
        String packageName = null;
        if(jsonObject.has("package_name")) {
            try {
                packageName = jsonObject.getString("package_name");
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log(Level.ERROR, TAG, "Error in getting app package");
            }
        }
        return packageName;
    }

    /*
    * Sets the listener on the json manager. Starts the asynchronous download only if
    * it hasn't already been started, or if a forced load was requested.
    * Once done it invokes either onError or onLoaded methods on the listener
    * Note :
    * This is not thread safe... all listener callbacks happen on main thread.
    * */
    public void loadJson(Activity activity, JsonLoadListener listener, boolean forceLoad) {
        // since the activity may be recreated... we need to bind
        // to the new activity even if the file download has started
        this.listener = listener;
        // Holds the application context. Each new load replaces it.
        this.context = activity.getApplicationContext();

        String language = Locale.getDefault().getLanguage();

        // A new download starts on a forced load, on the first load, after a cancel, or after a
        // language change. Otherwise the existing result is reused.
        if(forceLoad || downloadTask == null || downloadTask.isCancelled() || !language.equals(cachedLanguage)) {
            cachedLanguage = language;

            downloadTask = new JSONDownloadTask(this.context, this);

            try {
                downloadTask.execute(new URL(getAppsUrl()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            // If the reused download is still running, nothing is called now. onPostExecute will
            // call the listener bound above.
            if (hasJsonLoaded() && downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                listener.onLoaded();
            }
        }
    }

    /**
     * True after the root JSON parses, even when a later step then fails.
     */
    private boolean hasJsonLoaded() {
        return rootJson != null;
    }

    // cancels any download and prevents listener from being called
    public void cancelDownload() {
        // don't cancel after it's done downloading.
        if (downloadTask != null && (!hasJsonLoaded() || downloadTask.getStatus() != AsyncTask.Status.FINISHED)) {
            Logger.log(Level.DEBUG, TAG, "cancelling json download task");
            downloadTask.cancel(true);
        }
    }

    public void setListener(JsonLoadListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
    }

    /*
    * Hides the current app in the json file by adding hidden = true
    * */
    private void hideCurrentApp() throws JSONException {
        // Marks only the first app whose package matches this app's own package, so the catalog
        // does not offer the app running it.
        final String packageName = this.context.getPackageName();

        JSONArray apps = getApps();

        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.has("package_name") && app.getString("package_name").equals(packageName)) {
                Logger.log(Level.DEBUG, TAG, "hiding "+ packageName);
                app.put("hidden", true);
                return;
            }
        }
    }

    /*
    * Reads the file into a string and creates a json object from it.
    * */
    public void loadFromFile(File f) {
        // A null file means both the download and the cache are missing.
        if (f == null || !f.exists()) {
            Logger.log(Level.ERROR, TAG, "invalid json File");

            synchronized (this) {
                if (listener != null) {
                    listener.onError();
                }
            }
            return;
        }

        // The whole file is read as one byte array, so the cast to int assumes it is smaller than
        // 2 GB.
        int size = (int) f.length();
        InputStream is = null;

        byte[] bytes = new byte[size];
        try {
            is = new FileInputStream(f);
            // A short read is only logged. Parsing goes on with whatever bytes were filled.
            if (size != is.read(bytes)) {
                Logger.log(Level.ERROR, TAG, "unable to read from json file.");
            }

            // Decoded with the platform default charset.
            String jsonData = new String(bytes);
            // rootJson is set before the steps below. If one of them throws, onError is reported
            // even though rootJson is no longer null.
            rootJson = new JSONObject(jsonData);
            // Hiding comes before building the sub-category refs, so references from hidden apps
            // are skipped.
            hideCurrentApp();
            buildCategoryNames();
            buildSubCategoryRefs();

            synchronized (this) {
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            synchronized (this) {
                if (listener != null) {
                    listener.onError();
                }
            }
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    public JSONArray getCategories() {
        return getJsonArray("categories");
    }

    public JSONArray getApps() {
        return getJsonArray("apps");
    }

    /**
     * Returns null when nothing has loaded yet or the field is missing. Callers that index the
     * array need a loaded document.
     */
    public JSONArray getJsonArray(String field) {
        JSONArray jsonArray = null;

        if (rootJson != null) {
            try {
                jsonArray = rootJson.getJSONArray(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /*
    * Grabs the sub categories for the given category
    * */
    public ArrayList<String> getSubCategories(String category) {
        // grab the category json list
        JSONArray categoriesJson = getCategories();
        // convert category json object to array and grab the subcats
        ArrayList<String> subCategories = new ArrayList<>();

        // The id is compared ignoring case. Each malformed category is skipped on its own.
        for (int i = 0; i < categoriesJson.length(); i++) {
            try {
                JSONObject categoryJson = (JSONObject) categoriesJson.get(i);
                // check if this is the proper category
                if (categoryJson.getString("id").equalsIgnoreCase(category)) {
                    JSONArray subCategoriesJson = (JSONArray) categoryJson.get("sub_categories");
                    // get each sub category
                    for (int j = 0; j < subCategoriesJson.length(); j++) {
                        JSONObject subCategoryJson = (JSONObject) subCategoriesJson.get(j);
                        subCategories.add(subCategoryJson.getString("id"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Logger.log(Level.DEBUG, TAG, "sub cats for " + category + ":" + subCategories.size());

        return subCategories;
    }

    /*
    * returns the localized string for the key...
    * if the R.string.(key) is not found, the key is returned.
    * */
    private String resolveLocalizedString(String key) {
        String packageName = this.context.getPackageName();
        String localizedStringKey = key;
        Resources resources = this.context.getResources();

        // The key is used as a resource name in the host app's package. When there is no match it
        // is shown as is.
        int resId = resources.getIdentifier(localizedStringKey, "string", packageName);
        if (resId != 0) {
            Logger.log(Level.DEBUG, TAG, "resID for " + localizedStringKey + " " + resId);
            localizedStringKey = context.getString(resId);
        }

        return localizedStringKey;
    }


    /*
    * Gets name and id of the category and adds them to category name map
    * */
    private void addCategoryName(JSONObject category) throws JSONException {
        String internalName = category.getString("name");
        String id = category.getString("id");

        Logger.log(Level.DEBUG, TAG, "+ cat map " + internalName + " " + resolveLocalizedString(internalName));
        categoryNames.put(id, resolveLocalizedString(internalName));
    }


    /*
    * gets the category string from the given id
    * */
    public String getCategoryName(String id) {
        String categoryName;

        // An unknown id falls back to the id itself, so a label always exists.
        if (categoryNames.containsKey(id)) {
            categoryName = categoryNames.get(id);
        } else {
            Logger.log(Level.ERROR, TAG, "category name res !found for " + id);
            categoryName = id;
        }

        return categoryName;
    }

    /*
    * Adds all categories and subcategories to map,
    * associating name with the string key to used
    * */
    private void buildCategoryNames() {
        if (this.categoryNames == null) {
            this.categoryNames = new HashMap<>();
        }
        // Cleared because this runs again on every reload of the singleton.
        categoryNames.clear();

        // "All apps" is stored under its own key, next to the category ids.
        categoryNames.put("IDS_APPLIBRARY_ALL_APPS", resolveLocalizedString("IDS_APPLIBRARY_ALL_APPS"));

        JSONArray categories = getCategories();

        // A category missing "sub_categories" throws after its own name is added, so only its
        // sub-categories are dropped.
        for (int i = 0; i < categories.length(); i++) {
            try {
                JSONObject category = (JSONObject) categories.get(i);
                addCategoryName(category);
                JSONArray subCategories = (JSONArray) category.get("sub_categories");
                for (int j = 0; j < subCategories.length(); j++) {
                    addCategoryName((JSONObject) subCategories.get(j));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * Checks if an keyword matches one of name, developer name or description
    * */
    private boolean matchesSearch(JSONObject app, String keyword) throws JSONException {
        // Matching is a case-insensitive substring test. A missing name, developer or description
        // field throws and skips the app.
        keyword = keyword.toLowerCase();

        if (app.getString("name").toLowerCase().contains(keyword) ||
                app.getString("developer_name").toLowerCase().contains(keyword) ||
                app.getString("description").toLowerCase().contains(keyword)) {
            return true;
        }

        return false;
    }


    /*
    * Returns a list of apps that contain any of the search terms
    * searched terms are matched on name, description and developer name
    * in addition to splitting on spaces to match each word separately.
    * */
    public ArrayList<Integer> searchApps(String search) {
        ArrayList<Integer> matchingAppIds = new ArrayList<>();

        // search the title, description and developer name of each app
        // for each word in the query.
        String[] searchWords = search.trim().split("\\s+");

        JSONArray apps = getApps();
        for (int i = 0; i < apps.length(); i++) {
            try {
                JSONObject app = apps.getJSONObject(i);
                if (app != null) {
                    // check each word of input query
                    for (String query : searchWords) {
                        if (matchesSearch(app, query)) {
                            // Stores the index into the apps array. The break adds each app only
                            // once.
                            matchingAppIds.add(i);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return matchingAppIds;
    }

    /*
    * Builds a set of all subcategory ids that are pointed to by apps
    * this is used to hide categories with no additional apps
    * */
    private void buildSubCategoryRefs() {
        // A new set on each load. An app without "sub_categories" throws and stops the scan, so
        // apps after it add no references.
        this.subCategoryRefs = new HashSet<>();

        JSONArray apps = getApps();
        try {
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);

                // app that is flagged as hidden
                if (app.has("hidden")) {
                    continue;
                }
                JSONArray subCats = app.getJSONArray("sub_categories");
                for (int j = 0; j < subCats.length(); j++) {
                    String subCatId = subCats.getString(j);
                    subCategoryRefs.add(subCatId);
                    Logger.log(Level.DEBUG, TAG, "+ subcat to ref : " + subCatId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    * Returns true if the subcategory string is used by any of the apps' sub_categories
    * */
    public boolean isSubCategoryReferenced(String subCat) {
        return subCategoryRefs.contains(subCat);
    }

    /*
    *  Checks if a category name is is referenced in a subcategory of an app.
    * */
    public boolean hasReferencedSubCategories(String categoryId) {
        JSONArray categories = getCategories();
        try {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                // skip non-nonmatching categories
                if (!categoryId.equals(category.getString("id"))) {
                    continue;
                }
                // now check all their subcategories
                JSONArray subcategories = category.getJSONArray("sub_categories");
                for (int j = 0; j < subcategories.length(); j++) {
                    JSONObject subcategory = subcategories.getJSONObject(j);
                    String subCategoryId = subcategory.getString("id");

                    Logger.log(Level.DEBUG, TAG, "check subcat " + subCategoryId + " ref " + isSubCategoryReferenced(subCategoryId));

                    // we have a reference, no need to check anything else
                    if (isSubCategoryReferenced(subCategoryId)) {
                        return true;
                    }
                }
                // no point in iterating through all categories to find the one.
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }


    /*
    * Returns an array of category IDs that are referenced.
    * An empty category is defined as none of its subcategories
    * are used ... so we skip them.
    * */
    public ArrayList<String> getNonEmptyCategoryIds() {
        ArrayList<String> result = new ArrayList<>();

        JSONArray categories = getCategories();
        try {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                String id = category.getString("id");

                // A category is kept only when at least one of its sub-categories is used by an
                // app that is not hidden.
                if (!hasReferencedSubCategories(id)) {
                    continue;
                }

                result.add(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Asynchronous task to download json file from network/local cache
     */
    private class JSONDownloadTask extends AsyncTask<URL, Integer, File> {
        private Context context;
        AppLibraryJSONManager manager;

        public JSONDownloadTask(Context context, AppLibraryJSONManager manager) {
            this.context = context;
            this.manager = manager;
        }

        private File getCacheFile() {
            // Saved under the app's private files directory. A null return means the directory
            // could not be made.
            File homeDir = new File(context.getFilesDir(), "AppLibrary");
            File jsonFile = null;

            if (!homeDir.exists()) {
                boolean success = homeDir.mkdirs();
                if (!success) {
                    Logger.log(Level.ERROR, TAG, "failed to create : " + homeDir.getPath());
                }
            }

            if (homeDir.exists()) {
                jsonFile = new File(homeDir, "AppLibrary.json");
            }

            return jsonFile;
        }

        @Override
        protected File doInBackground(URL... urls) {
            File loadedFile = null;
            try {
                // Any failure gives null, which makes handleDownloadedFile fall back to the cache.
                loadedFile = FileDownloader.download(urls[0], getCacheFile(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return loadedFile;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            onDownloadProgress(progress);
        }

        protected void onDownloadProgress(Integer... progress) {
            Logger.log(Level.DEBUG, TAG, "json download " + progress[0]);
        }

        @Override
        protected void onPostExecute(File result) {
            handleDownloadedFile(result);
        }

        protected void handleDownloadedFile(File result) {
            // if we had a failed download, use the cached version
            if (result == null) {
                Logger.log(Level.DEBUG, TAG, "trying cached app lib json");
                File cachedFile = getCacheFile();

                if (cachedFile != null && cachedFile.exists()) {
                    result = cachedFile;
                }
            }

            // will notify any listeners
            manager.loadFromFile(result);
        }
    }
}
