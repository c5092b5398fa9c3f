/*
 * Tests helper classes one at a time under Robolectric, each built directly on the application
 * context. They cover a loader that turns an Rx observable into a result object, an upload request
 * body that reports progress and can be written twice, and a cache directory helper. They also
 * cover a theme colour lookup, a gallery widget's selection callbacks and a drawable that scales a
 * bitmap to its bounds.
 */
package com.adobe.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.adobe.android.common.cache.CacheDirs;
import com.adobe.android.common.http.ProgressRequestBody;
import com.adobe.android.common.loader.ObservableLoader;
import com.adobe.android.ui.scaling.ScaleBitmapDrawable;
import com.adobe.android.ui.util.TintHelper;
import com.adobe.android.ui.widget.AdobeAdapterView;
import com.adobe.android.ui.widget.AdobeGalleryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.Buffer;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class AndroidLibrariesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Maps the service string to each outcome the loader handles. An empty string gives an error
     * with the message offline, and "none" gives an observable with no item. Anything else gives
     * one item with an exclamation mark added, so "feed" gives "feed!".
     */
    static class EchoLoader extends ObservableLoader<String, String> {
        EchoLoader(Context context, String service) {
            super(context, service, null);
        }

        @NonNull
        @Override
        public Observable<String> call(@NonNull String service) {
            return service.isEmpty() ? Observable.<String>error(new IOException("offline"))
                    : service.equals("none") ? Observable.<String>empty() : Observable.just(service + "!");
        }
    }

    /**
     * The load runs on the test thread; the timeout makes a load that never completes fail instead
     * of hanging the run.
     */
    @Test(timeout = 10000)
    public void loaderReturnsTheCallsDataOrError() {
        ObservableLoader.LoaderResult<String> ok = new EchoLoader(context, "feed").loadInBackground();
        assertTrue(ok.isSuccess());
        assertEquals("feed!", ok.getData());

        ObservableLoader.LoaderResult<String> failed = new EchoLoader(context, "").loadInBackground();
        assertNull(failed.getData());
        assertEquals("offline", failed.getError().getMessage());

        // An observable that completes without an item counts as no success.
        assertFalse(new EchoLoader(context, "none").loadInBackground().isSuccess());
    }

    @Test
    public void uploadBodyReportsTheBytesSent() throws IOException {
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), new byte[5000]);
        List<Long> progress = new ArrayList<>();
        // Packs each report into one long as sent * 10000 + total, readable while both stay under
        // 10000: the final report of 5000 of 5000 bytes gives 50005000.
        ProgressRequestBody body = new ProgressRequestBody(file, "image/jpeg",
                (sent, total) -> progress.add(sent * 10000 + total));

        Buffer sink = new Buffer();
        body.writeTo(sink);

        assertEquals(5000, sink.size());
        assertEquals("image/jpeg", body.contentType().toString());
        assertEquals(5000 * 10000L + 5000, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void uploadBodyIsSentAgainOnARetry() throws IOException {
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), new byte[5000]);
        ProgressRequestBody body = new ProgressRequestBody(file, "image/jpeg", (sent, total) -> { });
        // The first write reads the whole file; the retry below must read it again from the start
        // and deliver all 5000 bytes.
        body.writeTo(new Buffer());

        Buffer retry = new Buffer();
        body.writeTo(retry);

        assertEquals(5000, retry.size());
    }

    @Test
    public void namedCacheDirIsCreatedAndHiddenFromMedia() {
        File dir = CacheDirs.getNamedCacheDir(context, "streams", true);
        assertTrue(dir.isDirectory());
        // A .nomedia file tells Android's media scanner to skip the directory's files.
        assertTrue(new File(dir, ".nomedia").exists());
    }

    @Test
    public void tintHelperReadsThemeColours() {
        // Wraps the application context in an AppCompat light theme so theme attributes such as
        // colorAccent resolve against it; the expected value is the accent colour resource read
        // directly.
        Context themed = new ContextThemeWrapper(context, android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        int accent = themed.getResources().getColor(android.support.v7.appcompat.R.color.accent_material_light);
        assertEquals(accent, TintHelper.getColorFromAttr(themed, android.support.v7.appcompat.R.attr.colorAccent));
    }

    @Test
    public void galleryMovesAndReportsTheSelection() {
        AdobeGalleryView gallery = new AdobeGalleryView(context);
        gallery.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new String[] { "crop", "light", "color", "sharpen" }));
        List<Integer> settled = new ArrayList<>();
        gallery.setOnItemsScrollListener(new AdobeGalleryView.OnItemsScrollListener() {
            @Override
            public void onItemSelected(AdobeAdapterView<?> parent, View view, int position, long id) {}

            @Override
            public void onItemsScrollStateChanged(AdobeAdapterView<?> parent) {}

            @Override
            public void onItemsScrollFinished(AdobeAdapterView<?> parent, View view, int position, long id) {
                settled.add(position);
            }

            @Override
            public void onItemsScrolling(AdobeAdapterView<?> parent, View view, int position, long id, boolean longPress) {}
        });

        // Two steps forward report 1 and 2. setSelection(3) jumps to the last item without a
        // report, and a further selectNext there neither moves nor reports, hence [1, 2] with 3
        // selected.
        gallery.selectNext();
        gallery.selectNext();
        gallery.setSelection(3);
        gallery.selectNext();

        assertEquals(Arrays.asList(1, 2), settled);
        assertEquals(3, gallery.getCurrentSelectedItemPosition());
    }

    /**
     * Native graphics so drawing writes real pixels that getPixel reads back.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void scaleDrawableFitsTheBitmapWithoutStretching() {
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ScaleBitmapDrawable drawable = new ScaleBitmapDrawable(context.getResources(), red);
        // Fitting the 200 by 100 bitmap into 100 by 100 bounds keeps its 2:1 shape, giving 100 by
        // 50. The samples at y 10, 50 and 90 expect a red band through the middle with empty space
        // above and below; a stretch to the full square would fill that space.
        drawable.setBounds(0, 0, 100, 100);
        Bitmap target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(target));

        assertArrayEquals(new int[] { Color.TRANSPARENT, Color.RED, Color.TRANSPARENT },
                new int[] { target.getPixel(50, 10), target.getPixel(50, 50), target.getPixel(50, 90) });
    }
}
