/*
 * Robolectric tests that save stock assets into a cloud design library and check the outcome on a
 * local test cloud, read over HTTP as a separate client. setUp starts TestCloud and StockServer,
 * gives the SDK the application context and creates a library named "Stock picks". It then waits
 * until the server lists that library and starts AdobeStockDesignLibrary syncing. The tests cover
 * a first save and a repeated save of the same asset, a licensed asset whose licence URL is
 * refused, and that after logout the library's syncs are no longer reported.
 */
package com.adobe.creativesdk.foundation.stock.internal.library;

import android.content.Context;
import android.graphics.Bitmap;

import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.context.AdobeApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.server.CloudServer;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.AdobeStockException;
import com.adobe.creativesdk.foundation.stock.AdobeStockThumbnailSize;
import com.adobe.creativesdk.foundation.stock.internal.StockService;
import com.adobe.creativesdk.foundation.stock.server.StockServer;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdobeStockDesignLibraryTest {

    /**
     * Success and failure callbacks from addAsset append here. JUnit builds a new test instance
     * for each test, so both lists start empty every time.
     */
    private final List<AdobeLibraryElement> added = new ArrayList<>();
    private final List<AdobeLibraryException> errors = new ArrayList<>();
    /**
     * Created afresh in setUp; its id keys every server path the tests read.
     */
    private AdobeAsset2 library;

    @Before
    public void setUp() throws Exception {
        TestCloud.start();
        StockServer.start();
        // The application context is handed to the SDK before any library call in this method.
        AdobeApplicationContextHolder.getSharedHolder().setApplicationContext(RuntimeEnvironment.getApplication());
        library = LibraryStore.getSharedInstance().createLibrary("Stock picks");
        // The library is only looked for by its id in the server's listing before syncing starts.
        TestCloud.await(() -> get("/cloud/default/libraries").contains(library.getLibraryId()));
        // startSync is expected to return true when the library store is ready.
        assertTrue(AdobeStockDesignLibrary.getInstance().startSync());
    }

    /** Reads from the cloud server as another client (TestCloud.call would reset the default cloud). */
    private static String get(String path) throws Exception {
        // The base URL comes from CloudServer.URL_PROPERTY on each call, so it follows whichever
        // server setUp started.
        Request request = new Request.Builder().url(System.getProperty(CloudServer.URL_PROPERTY) + path).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Any non-2xx status throws IllegalStateException; the first test catches it to mean
            // that an element's content has not been uploaded yet.
            if (!response.isSuccessful()) {
                throw new IllegalStateException(path + ": " + response.code());
            }
            return response.body().string();
        }
    }

    private static AdobeStockAsset search(String words) throws Exception {
        // Asks the stock service for one photo matching the words and builds the asset from the
        // first entry of "files". The words are not URL-encoded, so single plain words such as
        // "mountain" are used.
        JSONObject page = new JSONObject(new String(StockService.get("search?content_type=photo&limit=1&words=" + words), "UTF-8"));
        return new AdobeStockAsset(page.getJSONArray("files").getJSONObject(0));
    }

    /** The asset's thumbnail as a JPEG file, as the rendition of the element. */
    private static String thumbnailFile(AdobeStockAsset asset) throws Exception {
        final List<Bitmap> thumbnails = new ArrayList<>();
        // The download is asynchronous and errors are not recorded, so only a delivered bitmap
        // ends the wait below.
        asset.downloadThumbnail(AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_LARGE, new AdobeStockAsset.IThumbnailCallback() {
            @Override
            public void onThumbnail(Bitmap bitmap) {
                thumbnails.add(bitmap);
            }

            @Override
            public void onError(AdobeStockException error) {
            }
        });
        TestCloud.await(() -> !thumbnails.isEmpty());
        Context context = RuntimeEnvironment.getApplication();
        // The file is named after the asset id in the app's files folder and written as JPEG at
        // quality 90; its path is what addAsset takes as the rendition.
        File file = new File(context.getFilesDir(), asset.getAssetId() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumbnails.get(0).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void savedStockAssetIsAnElementOnTheServerAfterSync() throws Exception {
        AdobeStockAsset asset = search("mountain");
        String rendition = thumbnailFile(asset);
        final List<AdobeNotification> finished = new ArrayList<>();
        // The observer is registered before addAsset, so a sync-finished notification posted
        // during the save is not missed.
        NotificationCenter.getInstance().addObserver(
                AdobeStockDesignLibrary.AdobeStockDesignNotificationID.AdobeStockDesignLibrarySyncFinishedNotification,
                (o, n) -> finished.add((AdobeNotification) n));

        // added::add and errors::add serve as the success and failure callbacks.
        AdobeStockDesignLibrary.getInstance().addAsset(asset, rendition, library, added::add, errors::add);
        // Asserted straight after the call with no wait, so the new element is reported before its
        // content reaches the server.
        assertEquals(1, added.size());
        String elements = "/cloud/default/libraries/" + library.getLibraryId() + "/elements/" + added.get(0).getElementId();
        // Polls the element's content path; an error status throws IllegalStateException, which
        // counts as not uploaded yet.
        TestCloud.await(() -> {
            try {
                return !get(elements + "/content").isEmpty();
            } catch (IllegalStateException notYet) {
                return false;
            }
        });

        // The test waits for the sync-finished notification after this call.
        AdobeStockDesignLibrary.getInstance().getLibraryById(library.getLibraryId());
        TestCloud.await(() -> !finished.isEmpty());
        // The finished notification is expected to carry no info.
        assertNull(finished.get(0).getInfo());
        String json = get("/cloud/default/libraries/" + library.getLibraryId());
        // The server's library JSON must hold the element's stockId and its rendition type
        // image/jpeg.
        assertTrue(json.contains("\"stockId\":\"" + asset.getAssetId() + "\""));
        assertTrue(json.contains("\"type\":\"image/jpeg\""));
        // The local element is looked up by the id the callback reported; it carries the stock id,
        // and the asset title becomes its name.
        AdobeLibraryElement synced = library.getElementWithId(added.get(0).getElementId());
        assertEquals(asset.getAssetId(), synced.getStockId());
        assertEquals(asset.getTitle(), synced.getName());

        // the same unlicensed asset again: found by its stock id, no master, so nothing is added
        AdobeStockDesignLibrary.getInstance().addAsset(asset, rendition, library, added::add, errors::add);
        // The repeated save reports one error with FailedToAddElement and adds nothing, so both
        // the callback list and the element count stay at 1.
        assertEquals(1, added.size());
        assertEquals(AdobeLibraryErrorCode.AdobeLibraryErrorLibraryFailedToAddElement, errors.get(0).getErrorCode());
        assertEquals(1, library.getElementCount());
    }

    @Test
    public void licensedAssetWithoutItsUrlFailsWhenTheLicenceIsRefused() throws Exception {
        // The found asset supplies only the id, title, size and thumbnail for the licensed copy
        // built below.
        AdobeStockAsset found = search("beach");
        // paid, as only a test may set it: the licence service still refuses the URL
        JSONObject json = new JSONObject().put("id", found.getAssetId()).put("title", found.getTitle())
                .put("content_type", "image/jpeg").put("width", found.getWidth()).put("height", found.getHeight())
                .put("is_licensed", true);
        // is_licensed is true, but no licensed URL is given in the JSON.
        AdobeStockAsset licensed = new AdobeStockAsset(json);

        // The rendition comes from the found asset's thumbnail, since the licensed copy has no URL
        // of its own to download from.
        AdobeStockDesignLibrary.getInstance().addAsset(licensed, thumbnailFile(found), library, added::add, errors::add);
        // Unlike the first test's success, this failure arrives asynchronously, so the test waits
        // for it.
        TestCloud.await(() -> !errors.isEmpty());
        assertEquals(AdobeLibraryErrorCode.AdobeLibraryErrorLibraryFailedToAddElement, errors.get(0).getErrorCode());
        assertTrue(added.isEmpty());
        // The refused licence leaves the asset's licensed URL null and adds no element to the
        // library.
        assertNull(licensed.getLicensedUrl());
        assertEquals(0, library.getElementCount());
    }

    @Test
    public void signingOutResetsTheLibrarySoItsSyncsAreNoLongerReported() throws Exception {
        final List<AdobeNotification> started = new ArrayList<>();
        // Observes only sync-started notifications, which are counted before and after logout.
        NotificationCenter.getInstance().addObserver(
                AdobeStockDesignLibrary.AdobeStockDesignNotificationID.AdobeStockDesignLibrarySyncStartedNotification,
                (o, n) -> started.add((AdobeNotification) n));
        // One store sync yields exactly one started notification, asserted with no wait, and marks
        // the design library as syncing.
        LibraryStore.getSharedInstance().sync();
        assertEquals(1, started.size());
        assertTrue(AdobeStockDesignLibrary.getInstance().isSyncing());

        // Logout is expected to reset the design library at once, so isSyncing reads false
        // straight away.
        AdobeAuthManager.sharedAuthManager().logout();
        assertFalse(AdobeStockDesignLibrary.getInstance().isSyncing());
        int before = started.size();
        // A second store sync runs to its end, yet the started count must not grow, because the
        // reset library no longer reports syncs.
        LibraryStore.getSharedInstance().sync();
        TestCloud.await(() -> !LibraryStore.getSharedInstance().isSyncing());
        assertEquals(before, started.size());
    }
}
