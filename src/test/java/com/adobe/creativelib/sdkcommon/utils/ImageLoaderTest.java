/*
 * Exercises the image loader over three kinds of picked asset and over licensed stock images. The
 * first test uploads a 600x300 image to an in-process test cloud and loads it through the
 * background selection task. It then loads one page of a composition and a library pick that holds
 * only colours. The second test serves images from a mock HTTP server whose responses depend on
 * the path's extension and the request method. Results arrive asynchronously, so each case polls
 * through TestCloud.await until a callback has stored something.
 */
package com.adobe.creativelib.sdkcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.adobe.creativeapps.gathercorelibrary.core.AppContextProvider;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.utils.BitmapLoadCallback;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAssetComposition;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;
import com.adobe.creativesdk.foundation.storage.PickedFile;
import com.adobe.creativesdk.foundation.storage.PickedCompositionPage;
import com.adobe.creativesdk.foundation.storage.PickedLibraryItems;
import com.adobe.creativesdk.foundation.storage.t;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The loader of the picked cloud assets' images (sdkcommon.utils.a_2 for its callers). */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /** The loader's answer: a bitmap, or "failed". */
    private static class Answer implements ImageLoader.BitmapCallback {
        /**
         * Stays null until the loader answers; await polls on this until it is non-null.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onFailure() {
            // A string marker rather than null, so a failure still ends the wait in await and can
            // be told apart from a Bitmap.
            result.set("failed");
        }

        @Override
        public void onBitmap(Bitmap bitmap) {
            result.set(bitmap);
        }

        Object await() throws Exception {
            TestCloud.await(() -> result.get() != null);
            return result.get();
        }
    }

    @Test
    public void loadsTheImagesOfAPickedCloudFileAndPackagePage() throws Exception {
        TestCloud.start();
        // Stores a 600x300 PNG at the cloud path that the asset file below points to.
        TestCloud.call("PUT", "/cloud/default/files/beach.png", "image/png", TestCloud.png(600, 300, 0x00ff00));
        AdobeAssetFile file = new AdobeAssetFile(new JSONObject().put("name", "beach.png").put("path", "/beach.png")
                .put("type", "image/png"), null);
        // as the capture screen loads a picked asset: in the background, through the loader
        final AtomicReference<Bitmap> loaded = new AtomicReference<>();
        // The 100x100 thumbnail request bounds the result, and the 600x300 image keeps its 2:1
        // ratio, so it comes back 100x50.
        new GatherLibUtils.BitmapFromSelectionAssetBackgroundTask(new ThumbnailRequest(100, 100), new BitmapLoadCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                loaded.set(bitmap);
            }
        }).execute(new PickedFile(file));
        // onFailure above is empty, so a failed load never sets this reference.
        TestCloud.await(() -> loaded.get() != null);
        Bitmap bitmap = loaded.get();
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());

        // a page of a composition, picked once the browser had its pages
        TestCloud.putPackage("/Comps", "Poster", "application/vnd.adobe.comp+dcx");
        AdobeAssetComposition composition = new AdobeAssetComposition(
                AdobeStorageResourceCollection.collectionFromHref(URI.create("/Comps/Poster")), null);
        AtomicReference<Object> pages = new AtomicReference<>();
        // Both the success and the error callback store into pages, so the wait ends either way;
        // the page is requested only after this load has answered.
        composition.load(() -> pages.set("loaded"), pages::set);
        TestCloud.await(() -> pages.get() != null);
        Answer page = new Answer();
        // Page index 1 with 40x40 options comes back 40 wide and 20 tall.
        ImageLoader.loadAsset(new PickedCompositionPage(1, composition), new AssetRenditionOptions(40, 40), page);
        Bitmap pageBitmap = (Bitmap) page.await();
        assertEquals(40, pageBitmap.getWidth());
        assertEquals(20, pageBitmap.getHeight());

        // colours picked in a library have no image
        Answer colours = new Answer();
        // A library pick with an empty images map and one colour entry.
        ImageLoader.loadAsset(new PickedLibraryItems(new PickedLibraryItems.Images(new HashMap<>()), new ArrayList<>(Collections.singletonList("red")), null, null),
                new AssetRenditionOptions(40, 40), colours);
        // Read directly without await, so the test relies on the failure being reported before
        // loadAsset returns.
        assertEquals("failed", colours.result.get());
    }

    @Test
    public void aLicensedStockImageIsDownloadedToAFileWhenItsTypeIsAnImage() throws Exception {
        final byte[] png = TestCloud.png(80, 40, 0x0000ff);
        try (MockWebServer server = new MockWebServer()) {
            // Every request gets a Content-Type taken from the path's extension; HEAD requests get
            // only the headers, while other requests also get the PNG bytes.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String type = request.getPath().endsWith(".gif") ? "image/gif" : "image/png";
                    MockResponse response = new MockResponse().setHeader("Content-Type", type);
                    return request.getMethod().equals("HEAD") ? response : response.setBody(new Buffer().write(png));
                }
            });
            server.start();
            final Context context = RuntimeEnvironment.getApplication();
            // The provider is installed before any stock load starts; it hands out the application
            // context, its cache directory and a fixed account id.
            ServiceLocator.setProvider(new AppContextProvider() {
                public Context getContext() {
                    return context;
                }

                public File getCacheDir() {
                    return context.getCacheDir();
                }

                public String getAccountId() {
                    return "local-user";
                }
            });

            Answer answer = new Answer();
            // The 80x40 PNG with 80x80 options keeps its height of 40.
            ImageLoader.loadStockImage(new t(null, "image/png", server.url("/licensed/7.png").toString()),
                    new AssetRenditionOptions(80, 80), answer);
            assertTrue(answer.await() instanceof Bitmap);
            assertEquals(40, ((Bitmap) answer.result.get()).getHeight());

            Answer gif = new Answer();
            // Declared as image/gif and served with a gif Content-Type but PNG bytes; the loader
            // answers with failure.
            ImageLoader.loadStockImage(new t(null, "image/gif", server.url("/licensed/8.gif").toString()),
                    new AssetRenditionOptions(80, 80), gif);
            assertEquals("failed", gif.await());
        }
    }
}
