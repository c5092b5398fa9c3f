/*
 * The app's folder is listed through the cloud's storage service, and only its "package" children
 * are kept. Each one is wrapped in the package type that matches the data source type and given
 * the cloud. The pages of these packages are then loaded one after another. Only after the last
 * package do items, progress and the listeners' onReady/onComplete change. The loading flag makes
 * the first addListener start the work and later ones only join. A failure clears the flag, so the
 * next addListener starts a fresh load.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;
import com.adobe.creativesdk.foundation.storage.AdobeAssetComposition;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDraw;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackageCompletion;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePagesPSFix;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePagesPSMix;
import com.adobe.creativesdk.foundation.storage.AdobeAssetSketch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The packages that one mobile app keeps in a cloud (its folder, see FOLDERS), each with its
 * pages loaded. Loading starts when the first listener is added; the listeners hear onStart,
 * onReady and onComplete, or onError, on the main thread.
 */
public class AssetListSource {

    /** The folder of each app's packages in the cloud. */
    static String folderOf(AdobeAssetDataSourceType type) {
        // Types with no case here get null, which load reports as an offline error.
        switch (type) {
            case AdobeAssetDataSourceDraw: return "/Mobile/Draw/";
            case AdobeAssetDataSourceSketches: return "/Mobile/Sketch/";
            case AdobeAssetDataSourceCompositions: return "/Mobile/Comp/";
            case AdobeAssetDataSourcePSMix: return "/Mobile/PhotoshopMix/";
            case AdobeAssetDataSourcePSFix: return "/Mobile/PhotoshopFix/";
            default: return null;
        }
    }

    private final AdobeAssetDataSourceType type;
    private final AdobeCloud cloud;
    /**
     * Listeners are never removed; each one hears every later event, including those of a retry
     * after failure.
     */
    private final List<DataSourceListener> listeners = new ArrayList<>();
    private final ArrayList<AdobeAsset> items = new ArrayList<>();
    /**
     * Only ever 0 or 100; it is set to 100 once all packages are loaded and is never reset.
     */
    private int progress;
    /**
     * True from the first addListener until failed() runs; it stays true after success, so the
     * source never loads twice.
     */
    private boolean loading;

    public AssetListSource(AdobeAssetDataSourceType type, AdobeCloud cloud) {
        this.type = type;
        this.cloud = cloud;
    }

    public void addListener(DataSourceListener listener) {
        listeners.add(listener);
        // First listener: starts load. Listener added while the request is in flight (loading
        // true, progress 0): only added, so it gets onReady/onComplete or onError later but never
        // onStart. Listener added after success: the three events are replayed to it alone,
        // synchronously.
        if (!loading) {
            loading = true;
            load();
        } else if (progress == 100) {
            listener.onStart();
            listener.onReady();
            listener.onComplete();
        }
    }

    /** 0 until the packages are loaded, then 100. */
    public int getProgress() {
        return progress;
    }

    public ArrayList<AdobeAsset> getItems() {
        return new ArrayList<>(items);
    }

    /** The packages whose name holds the query, in any case. */
    public ArrayList<AdobeAsset> getItemsMatching(String query) {
        ArrayList<AdobeAsset> matching = new ArrayList<>();
        // A null query becomes "", which every name contains, so all named items match; items with
        // a null name never match.
        String needle = query != null ? query.toLowerCase(Locale.ROOT) : "";
        for (AdobeAsset item : items) {
            if (item.getName() != null && item.getName().toLowerCase(Locale.ROOT).contains(needle)) {
                matching.add(item);
            }
        }
        return matching;
    }

    /** A package of the kind that the mobile app of {@code type} makes. */
    public static AdobeAssetPackagePages create(AdobeAssetDataSourceType type, AdobeStorageResourceCollection collection,
                                                AdobeStorageResourceCollection folder) {
        // Any type not listed, PSFix included, gets a PSFix package; load never reaches this for
        // types that folderOf maps to null.
        switch (type) {
            case AdobeAssetDataSourceDraw: return new AdobeAssetDraw(collection, folder);
            case AdobeAssetDataSourceSketches: return new AdobeAssetSketch(collection, folder);
            case AdobeAssetDataSourceCompositions: return new AdobeAssetComposition(collection, folder);
            case AdobeAssetDataSourcePSMix: return new AdobeAssetPackagePagesPSMix(collection, folder);
            default: return new AdobeAssetPackagePagesPSFix(collection, folder);
        }
    }

    private void load() {
        // The copy lets a listener call addListener from onStart without a
        // ConcurrentModificationException; since loading is already true, that call only adds the
        // listener.
        for (DataSourceListener listener : new ArrayList<>(listeners)) {
            listener.onStart();
        }
        StorageService storage = cloud != null ? (StorageService) cloud.getService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
        // This goes through failed(), which clears loading, so a later addListener retries.
        if (storage == null || folderOf(type) == null) {
            failed(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorOffline));
            return;
        }
        // The folder path is passed through StorageService.encodePath and parsed as a URI, and its
        // raw path is appended to "/files" with any encoding kept.
        final URI folderHref = URI.create(StorageService.encodePath(folderOf(type)));
        storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, "/files" + folderHref.getRawPath(),
                null, null, null, new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            JSONArray children = new JSONObject(response.getDataString()).getJSONArray("children");
                            AdobeStorageResourceCollection folder = AdobeStorageResourceCollection.collectionFromHref(folderHref);
                            List<AdobeAssetPackagePages> packages = new ArrayList<>();
                            for (int i = 0; i < children.length(); i++) {
                                JSONObject child = children.getJSONObject(i);
                                // Files, folders and any other kinds in the app folder are
                                // ignored.
                                if ("package".equals(child.optString("kind"))) {
                                    AdobeAssetPackagePages pages = create(type, AdobeStorageResourceCollection.fromJson(child), folder);
                                    // Each package gets the cloud here, before loadPages asks it
                                    // to load its pages.
                                    pages.attachCloud(cloud);
                                    packages.add(pages);
                                }
                            }
                            // The listeners hear nothing more until every package has finished
                            // loading or has been dropped.
                            loadPages(packages, 0);
                        } catch (JSONException e) {
                            failed(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse, null, e));
                        }
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        // A 404 is reported as success with no packages rather than as an error.
                        if (exception.getStatusCode() == 404) {
                            loadPages(new ArrayList<AdobeAssetPackagePages>(), 0);
                        } else {
                            failed(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse, null, exception));
                        }
                    }
                }, new Handler(Looper.getMainLooper()));
    }

    /** Loads the pages of each package in turn; a package that fails to load is left out. */
    private void loadPages(final List<AdobeAssetPackagePages> packages, final int index) {
        // Also reached at once when there are no packages, or when all of them failed and were
        // removed.
        if (index == packages.size()) {
            items.clear();
            // Items change only here, so until success getItems returns an empty list.
            items.addAll(packages);
            progress = 100;
            for (DataSourceListener listener : new ArrayList<>(listeners)) {
                listener.onReady();
                listener.onComplete();
            }
            return;
        }
        final AdobeAssetPackagePages pages = packages.get(index);
        pages.load(new AdobeAssetPackageCompletion() {
            @Override
            public void onCompletion() {
                // The next package starts only after this one completes, so packages load one at a
                // time and keep their listing order.
                loadPages(packages, index + 1);
            }
        }, new ErrorCallback<AdobeCSDKException>() {
            @Override
            public void onError(AdobeCSDKException error) {
                // Removing shifts the next package into this index, so the same index is loaded
                // again. Example: [A, B, C] with B failing at index 1 becomes [A, C], and
                // loadPages(…, 1) loads C.
                packages.remove(index);
                loadPages(packages, index);
            }
        });
    }

    private void failed(AdobeAssetException error) {
        // Progress stays 0 and items stay unchanged, and listeners get onError with no onComplete.
        loading = false;
        for (DataSourceListener listener : new ArrayList<>(listeners)) {
            listener.onError(error);
        }
    }
}
