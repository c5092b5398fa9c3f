/*
 * Follows CurrentLibraryManager through a library's life against the test server. Two libraries
 * are created over REST and a context provider is installed. Three event topics are subscribed so
 * that each event appends its topic name. The test then checks, in order: the first library
 * becomes current after sync, an added element raises an update, a thumbnail and a rendition can
 * be fetched, the current library deleted on the server is replaced, and dropping cached libraries
 * replaces the current one only when it is among them. Each step relies on the state the previous
 * one left.
 */
package com.adobe.creativeapps.gathercorelibrary.library;

import android.content.Context;

import com.adobe.creativeapps.gathercorelibrary.assets.AssetCacheHelper;
import com.adobe.creativeapps.gathercorelibrary.assets.AssetFetcher;
import com.adobe.creativeapps.gathercorelibrary.core.AppContextProvider;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CurrentLibraryManagerTest {

    @Test
    public void followsTheCurrentLibraryAndFetchesThumbnails() throws Exception {
        TestCloud.start();
        // The bytes are kept so the rendition file can be compared with them byte for byte.
        final byte[] png = TestCloud.png(60, 40, 0x3366ff);
        // The id is kept for the later GET and DELETE; "Other" is created second and is the
        // library that takes over.
        String id = new JSONObject(TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Moodboard\"}")).getString("id");
        TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Other\"}");
        // Installed before the manager is first obtained. Cached files go to the app's files
        // directory.
        ServiceLocator.setProvider(new AppContextProvider() {
            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public File getCacheDir() {
                return RuntimeEnvironment.getApplication().getFilesDir();
            }

            @Override
            public String getAccountId() {
                return "";
            }
        });
        final List<String> events = new ArrayList<>();
        for (String topic : new String[]{"curr_lib_changed", "cur_lib_updated", "gather_libmgr_sync_complete"}) {
            // Each listener appends its own topic name, so the list shows which events fired.
            EventBus.getInstance().subscribe(topic, (observable, event) -> events.add(topic));
        }

        CurrentLibraryManager manager = CurrentLibraryManager.getInstance();
        // The return value is unused; the test then waits for the sync-complete event.
        manager.getLibraryManager();
        TestCloud.await(() -> events.contains("gather_libmgr_sync_complete"));
        AdobeAsset2 library = manager.getCurrentLibrary();
        // "Moodboard", created first, is the current library after sync.
        assertEquals("Moodboard", library.getName());

        // an element added to the current library is told as an update of it
        LibraryStore.getSharedInstance().addElement(library, "Leaf", "application/vnd.adobe.element.image+dcx", png, "image/png", null, null);
        // Checked with no wait, so the update event must fire during addElement itself.
        assertTrue(events.contains("cur_lib_updated"));
        final AdobeLibraryElement element = library.getElements().get(0);
        // Waits until the server's JSON for the library mentions "image/png", meaning the content
        // reached the server.
        TestCloud.await(() -> TestCloud.call("GET", "/cloud/default/libraries/" + id, null).contains("image/png"));

        // thumbnails: a rendition fit in the asked width, and the content of the image representation
        final String[] paths = new String[2];
        // Asks for width 30 with ThumbnailRequest(30, 0); the file read back is 30 wide, and the
        // library reports the same path for that element at width 30.
        AssetFetcher.fetchThumbnail(library, element, new ThumbnailRequest(30, 0), true, path -> paths[0] = path);
        RenditionCache.getInstance().resolveRendition(library, element, path -> paths[1] = path);
        // The two callbacks may finish in either order, so both paths are awaited together.
        TestCloud.await(() -> paths[0] != null && paths[1] != null);
        assertEquals(30, ImageIO.read(new File(paths[0])).getWidth());
        assertArrayEquals(png, Files.readAllBytes(new File(paths[1]).toPath()));
        assertEquals(paths[0], library.getRenditionPath(element.getElementId(), 30, false));

        // the current library deleted elsewhere: a sync makes another one current
        events.clear();
        TestCloud.call("DELETE", "/cloud/default/libraries/" + id, null);
        // The deletion happens only on the server, so the client learns of it only through this
        // explicit sync.
        manager.getLibraryManager().requestSync();
        TestCloud.await(() -> "Other".equals(manager.getCurrentLibrary().getName()));
        assertTrue(events.contains("curr_lib_changed"));

        // a library dropped from the cache: the current one stays, unless it is the one dropped
        AdobeAsset2 other = manager.getCurrentLibrary();
        // "Third" is created and at once dropped from the cache; the current library stays the
        // same instance.
        AssetCacheHelper.deleteAsset(LibraryStore.getSharedInstance().createLibrary("Third").getLibraryId());
        assertSame(other, manager.getCurrentLibrary());
        AssetCacheHelper.deleteAsset(other.getLibraryId());
        // Dropping the current library makes the manager hand out a different instance.
        assertNotSame(other, manager.getCurrentLibrary());
    }
}
