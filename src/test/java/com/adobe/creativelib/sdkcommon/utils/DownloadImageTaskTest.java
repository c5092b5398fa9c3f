/*
 * Runs the image download task against a local mock HTTP server. One case serves raw bytes and
 * expects them written unchanged to the target file, with the callback receiving that file's
 * absolute path. The other serves a 404 and expects the callback to receive null. Each case blocks
 * on the task's future with get(), then idles the Robolectric main looper so that any result
 * posted to the main thread has run before the assertions.
 */
package com.adobe.creativelib.sdkcommon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageTaskTest {

    @Test
    public void downloadsTheUrlToTheFileWithTheUsersToken() throws Exception {
        byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(image)));
            server.start();
            File target = File.createTempFile("stock", ".png");
            AtomicReference<String> path = new AtomicReference<>();

            // The URL comes first and the target path second; get() only waits for the background
            // work, so the looper idle below is still needed.
            new DownloadImageTask(path::set).execute(server.url("/image").toString(), target.getPath()).get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertEquals(target.getAbsolutePath(), path.get());
            assertArrayEquals(image, Files.readAllBytes(target.toPath()));
            // takeRequest returns the first recorded request, which is the one download made here.
            RecordedRequest request = server.takeRequest();
            assertEquals("Bearer token-local-user", request.getHeader("Authorization"));
        }
    }

    @Test
    public void aMissingImageIsReportedAsNoPath() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(404));
            server.start();
            // Seeded with a non-null value, so the null asserted below can only come from the
            // callback.
            AtomicReference<String> path = new AtomicReference<>("none yet");

            new DownloadImageTask(path::set).execute(server.url("/image").toString(), File.createTempFile("stock", ".png").getPath()).get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertNull(path.get());
        }
    }
}
