/*
 * Exercises the storage layer against a local test cloud started by TestCloud.start. It covers
 * data sources that load packages and post readiness, a notification router that forwards or holds
 * notifications, a command bus that reaches only started handlers, the request manager's success
 * and error paths, and path and file helpers. The manager, notification centre, command bus and
 * request manager are reached through getInstance or getSharedInstance, so the tests share those
 * objects. Asynchronous results are collected from callbacks into lists or references and are
 * checked only after TestCloud.await sees the expected condition.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewCommandBus;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.AdobeAssetViewBrowserCommandName;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandHandler;
import com.adobe.creativesdk.foundation.internal.storage.controllers.notification.NotificationRouter;
import com.adobe.creativesdk.foundation.internal.storage.model.network.NetworkRequestManager;
import com.adobe.creativesdk.foundation.internal.storage.model.util.FileAccessUtils;
import com.adobe.creativesdk.foundation.internal.storage.model.util.PathUtils;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The storage plumbing: data sources, notification routing, command bus, request manager, helpers. */
@RunWith(RobolectricTestRunner.class)
public class StorageCommonsTest {

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards; only the file helper test
     * uses it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dataSourcesLoadTheAppsPackagesAndPostReady() throws Exception {
        TestCloud.start();
        // One draw package named Tree under /Mobile/Draw is the only content, so the Draw source
        // should find exactly one item.
        TestCloud.putPackage("/Mobile/Draw", "Tree", "application/vnd.adobe.draw+dcx");
        final List<Object> posted = new ArrayList<>();
        // Records the DataSourceReady value of each readiness notification; the observer is added
        // before refresh so no post is missed.
        NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeDataSourceReady,
                (o, data) -> posted.add(((AdobeNotification) data).getInfo().get("DataSourceReady")));
        DataSourceManager manager = DataSourceManager.getInstance();
        manager.setCloud(CloudManager.getSharedInstance().getDefaultCloud());
        manager.refresh(true);
        // One readiness post is expected per supported source type, so the wait ends only once
        // every source has reported, not just Draw.
        TestCloud.await(() -> posted.size() == DataSourceManager.getSupportedTypes().size());

        AssetListSource draw = manager.getSource(AdobeAssetDataSourceType.AdobeAssetDataSourceDraw);
        assertEquals(1, draw.getItems().size());
        // The stored package is expected to hold two pages, the same count the composition viewer
        // test relies on.
        assertEquals(2, ((AdobeAssetPackagePages) draw.getItems().get(0)).getPages().size());
        // Lower-case "tr" matching "Tree" shows the search ignores case, while "boat" matches
        // nothing.
        assertEquals(1, draw.getItemsMatching("tr").size());
        assertEquals(0, draw.getItemsMatching("boat").size());
        // Sketches got no package, so its source is expected to load empty rather than fail.
        assertEquals(0, manager.getSource(AdobeAssetDataSourceType.AdobeAssetDataSourceSketches).getItems().size());
    }

    @Test
    public void aListenerAddedAfterTheLoadHearsItsEnd() throws Exception {
        TestCloud.start();
        TestCloud.putPackage("/Mobile/Draw", "Tree", "application/vnd.adobe.draw+dcx");
        // The source is built directly rather than through the manager, and the first listener
        // waits until loading completes.
        AssetListSource source = new AssetListSource(AdobeAssetDataSourceType.AdobeAssetDataSourceDraw,
                CloudManager.getSharedInstance().getDefaultCloud());
        final List<String> first = new ArrayList<>();
        source.addListener(recorder(first));
        TestCloud.await(() -> first.contains("complete"));

        // A listener added after completion is expected to receive the whole sequence start,
        // ready, complete at once, with no further wait.
        List<String> late = new ArrayList<>();
        source.addListener(recorder(late));
        assertEquals(Arrays.asList("start", "ready", "complete"), late);
    }

    /**
     * Builds a listener that appends each event's name to the given list in arrival order;
     * progress is not recorded, so the sequence does not depend on how many progress steps occur.
     */
    private static DataSourceListener recorder(final List<String> heard) {
        return new DataSourceListener() {
            public void onStart() { heard.add("start"); }
            public void onProgress(int progress) { }
            public void onError(AdobeAssetException e) { heard.add("error"); }
            public void onComplete() { heard.add("complete"); }
            public void onReady() { heard.add("ready"); }
        };
    }

    @Test
    public void theRouterForwardsToItsObserverAndKeepsTheRest() throws Exception {
        NotificationRouter router = new NotificationRouter();
        final List<Object> seen = new ArrayList<>();
        AdobeInternalNotificationID id = AdobeInternalNotificationID.AdobeStorageSelectedAssetAssetCountChangeNotification;
        // Adding an asset to SelectedAssets posts the count-change notification, which the router
        // forwards to this observer once.
        router.addObserver(id, (o, data) -> seen.add(data));
        AdobePhotoAsset photo = new AdobePhotoAsset(new JSONObject("{\"id\":\"p1\",\"name\":\"beach\"}"));
        SelectedAssets.addAsset(photo);
        assertEquals(1, seen.size());
        assertTrue(SelectedAssets.containsAsset(photo));

        // Once the observer is removed, the next change is not delivered but held as pending for
        // that id, so seen stays at one and one item waits.
        router.removeObserver(id);
        SelectedAssets.removeAsset(photo);
        assertEquals(1, seen.size());
        assertEquals(1, router.getPending(id).size());
        // After clearPending the id has no pending list at all, so getPending returns null rather
        // than an empty list.
        router.clearPending(id);
        assertNull(router.getPending(id));
    }

    @Test
    public void theCommandBusReachesStartedHandlersOnly() {
        final List<Object> handled = new ArrayList<>();
        // Any command name works here; the first enum value is used.
        final AdobeAssetViewBrowserCommandName name = AdobeAssetViewBrowserCommandName.values()[0];
        CommandHandler handler = new CommandHandler() {
            @Override
            protected EnumSet<AdobeAssetViewBrowserCommandName> getCommandNames() {
                return EnumSet.of(name);
            }

            @Override
            protected void handleCommand(AdobeAssetViewBrowserCommandName commandName, Object command) {
                handled.add(command);
            }
        };
        // The handler is registered on the shared bus only between start and stop, so "first"
        // arrives and "second", sent after stop, does not.
        handler.start();
        AssetViewCommandBus.getInstance().dispatch(name, "first");
        handler.stop();
        AssetViewCommandBus.getInstance().dispatch(name, "second");
        assertEquals(1, handled.size());
        assertEquals("first", handled.get(0));
    }

    @Test
    public void theRequestManagerReportsSuccessOnlyForAnAnswer() throws Exception {
        // TestCloud.start returns the server's base URL, and the requests below are built on it.
        String base = TestCloud.start();
        final AtomicReference<Object> result = new AtomicReference<>();
        SuccessCallback<Void> ok = v -> result.set("ok");
        // The error callback stores the exception itself in the same reference, so the result
        // holds either "ok" or an AdobeNetworkException.
        ErrorCallback<AdobeNetworkException> error = result::set;
        NetworkRequestManager.getInstance().sendRequest(new URL(base + "/clouds"), null, ok, error);
        TestCloud.await(() -> result.get() != null);
        assertEquals("ok", result.get());

        // Cleared so the next wait sees only the second request's outcome.
        result.set(null);
        // Listing files of a cloud that does not exist is expected to fail with status 404 and
        // reach the error callback instead of the success one.
        NetworkRequestManager.getInstance().sendRequest(new URL(base + "/cloud/nowhere/files/"), "missing", ok, error);
        TestCloud.await(() -> result.get() != null);
        assertEquals(404, ((AdobeNetworkException) result.get()).getStatusCode());
    }

    @Test
    public void pathAndFileHelpers() throws Exception {
        assertEquals("b.png", PathUtils.getBaseName("/a/b.png"));
        assertEquals("b", PathUtils.getBaseName("/a/b/"));
        assertEquals("http://h/x/a", PathUtils.joinPath("/a", "http://h/x/"));

        File current = folder.newFile("new.txt");
        Files.write(current.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        // The destination's parent folders sub/dir do not exist yet; replaceFile is expected to
        // create them, move the content over and remove the source.
        File destination = new File(folder.getRoot(), "sub/dir/old.txt");
        assertTrue(FileAccessUtils.replaceFile(current.getPath(), destination.getPath()));
        assertEquals("new", new String(Files.readAllBytes(destination.toPath()), StandardCharsets.UTF_8));
        assertFalse(current.exists());
    }
}
