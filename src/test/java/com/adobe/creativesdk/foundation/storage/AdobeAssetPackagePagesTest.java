/*
 * Robolectric tests of loading a draw package's pages from the test cloud and rendering one page
 * as a PNG. After load, the pages are listed with the cover first, and a page rendition scales the
 * page into the requested box; loading a package that is not on the server reports
 * AdobeAssetErrorFileDoesNotExist.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetDrawPage;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.server.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The package pages that the thumbnail loader asks for: load a package, get a page's image. */
@RunWith(RobolectricTestRunner.class)
public class AdobeAssetPackagePagesTest {

    @Test
    public void loadsThePagesCoverFirstAndRendersAPage() throws Exception {
        TestCloud.start();
        TestCloud.putPackage("/Sketches", "Boat", "application/vnd.adobe.draw+dcx");
        // The collection is built from the same "/Sketches/Boat" path that putPackage stored.
        AdobeAssetDraw draw = new AdobeAssetDraw(AdobeStorageResourceCollection.collectionFromHref(URI.create("/Sketches/Boat")), null);
        final AtomicReference<Object> done = new AtomicReference<>();
        // Success sets "loaded" and failure stores the exception, both in one reference, so a
        // single wait covers both outcomes and the value tells which callback ran.
        draw.load(() -> done.set("loaded"), done::set);
        TestCloud.await(() -> done.get() != null);

        assertEquals("loaded", done.get());
        // The package yields two pages.
        assertEquals(2, draw.getPages().size());
        // The cover is first in the list even though its page number is 2, so the list is not in
        // page-number order.
        AdobeAssetDrawPage cover = (AdobeAssetDrawPage) draw.getPages().get(0);
        assertEquals("two", cover.getName());
        assertEquals(2, cover.pageNumber);

        final AtomicReference<byte[]> image = new AtomicReference<>();
        // Asked to fit a 10 by 10 box, the PNG comes back 10 wide and 5 high, so the page keeps
        // its 2:1 shape within the box.
        cover.getRendition(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, new AssetRenditionOptions(10, 10),
                new AssetCallback<byte[], AdobeAssetException>() {
                    public void onCompletion(byte[] data) { image.set(data); }
                    // An error is stored in done, but the wait below only looks at image, so a
                    // failed rendition ends in a timed-out wait.
                    public void onError(AdobeAssetException error) { done.set(error); }
                    public void onCancellation() { }
                    public void onProgress(double fractionDone) { }
                });
        TestCloud.await(() -> image.get() != null);
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(image.get()));
        // ImageIO decodes the bytes, which shows they form a valid PNG of the asserted size.
        assertEquals(10, png.getWidth());
        assertEquals(5, png.getHeight());
        // getRGB includes alpha, so the value is masked to its low 24 bits; (5, 2) is the middle
        // of the 10 by 5 image.
        assertEquals(0x0000ff, png.getRGB(5, 2) & 0xffffff);
    }

    @Test
    public void aMissingPackageIsAnError() throws Exception {
        TestCloud.start();
        // Nothing is put on the server at this path before loading.
        AdobeAssetDraw draw = new AdobeAssetDraw(AdobeStorageResourceCollection.collectionFromHref(URI.create("/Sketches/Nothing")), null);
        final AtomicReference<Object> done = new AtomicReference<>();
        draw.load(() -> done.set("loaded"), done::set);
        TestCloud.await(() -> done.get() != null);
        // The error arrives through the same reference, as an AdobeAssetException rather than the
        // "loaded" string.
        assertTrue(done.get() instanceof AdobeAssetException);
        assertEquals(AdobeAssetErrorCode.AdobeAssetErrorFileDoesNotExist, ((AdobeAssetException) done.get()).getErrorCode());
    }
}
