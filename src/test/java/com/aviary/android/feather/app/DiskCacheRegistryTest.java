package com.aviary.android.feather.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import it.sephiroth.android.library.disklrumulticache.DiskLruMultiCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheRegistryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Counts calls to getCache, that is, how many caches the registry asked the resolver to build.
     */
    private int opened;

    /**
     * Each call builds a fresh wrapper with its own single-thread executor and a new temporary
     * folder, with a size of 1024*1024 bytes.
     */
    private final DiskCacheRegistry.CacheResolver resolver = new DiskCacheRegistry.CacheResolver() {
        @Override
        public DiskLruImageCacheWrapper getCache(Uri uri) {
            opened++;
            try {
                ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                return new DiskLruImageCacheWrapper(executor, new DiskLruMultiCache(folder.newFolder(), 1024 * 1024));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean handlesUri(Uri uri) {
            // Only the scheme "aviary" with the host "streams" is claimed, so an http URI with the
            // same host and path is not.
            return "aviary".equals(uri.getScheme()) && "streams".equals(uri.getHost());
        }
    };

    @Test
    public void cacheIsSharedUntilTheLastRelease() throws Exception {
        DiskCacheRegistry registry = DiskCacheRegistry.getInstance();
        registry.registerResolver(resolver);
        try {
            Uri uri = Uri.parse("aviary://streams/Thumbnails");
            // No resolver claims an http URI, so acquire gives null.
            assertNull(registry.acquire(Uri.parse("http://streams/Thumbnails")));

            DiskLruImageCacheWrapper cache = registry.acquire(uri);
            assertSame(cache, registry.acquire(uri));
            registry.release(uri);
            assertSame(cache, registry.acquire(uri));
            assertEquals(1, opened);
            // Three acquires and three releases bring the count to zero, so the next acquire makes
            // the resolver build a second cache.
            registry.release(uri);
            registry.release(uri);
            assertNotSame(cache, registry.acquire(uri));
            assertEquals(2, opened);

            Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            cache = registry.acquire(uri);
            cache.setCompression(Bitmap.CompressFormat.PNG, 100);
            // The write may finish on the wrapper's executor, so the read below polls up to 100
            // times at 20 ms.
            cache.putBitmap("project-1-0", bitmap);
            for (int i = 0; i < 100 && cache.getBitmap("project-1-0") == null; i++) {
                Thread.sleep(20);
            }
            Bitmap read = cache.getBitmap("project-1-0");
            assertNotNull(read);
            assertEquals(4, read.getWidth());
            assertNull(cache.getBitmap("project-2-0"));
        } finally {
            // Unregistering in finally keeps this resolver from staying in the singleton after the
            // test, even when an assertion fails.
            registry.unregisterResolver(resolver);
        }
    }
}
