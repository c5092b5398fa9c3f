/*
 * Exercises the project download manager end to end against the streams test server set up by
 * StreamsTestBase. A project package is built in memory, published, fetched by id, downloaded into
 * the cache and read back. Downloads report through a main-looper Handler: the helper skips
 * messages whose what is 1 and stores the object of any other message, which is a ProjectArchive
 * on success and a ProjectError on failure. Further cases parse the action list, export a filtered
 * zip, serve the cached original through the image handler and carry the manifest's text bitmaps
 * into an export.
 */
package com.adobe.creativesdk.aviary_streams;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.adobe.creativesdk.aviary_streams.api.Assets;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.picasso.OriginalStreamHandler;
import com.adobe.creativesdk.aviary_streams.project.ProjectArchive;
import com.adobe.creativesdk.aviary_streams.project.ProjectManifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import it.sephiroth.android.library.picasso.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StreamsTestApplication.class)
public class ProjectDownloadManagerTest extends StreamsTestBase {

    /**
     * Builds a project package in memory with a manifest, an action list holding a crop and then
     * an adjust with two parameters, and an 8x6 JPEG original.
     */
    private static byte[] projectZip() throws Exception {
        final Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG keeps the bitmap's 8x6 size, and the original-image test checks the width of 8.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip stream writes its central directory, so the bytes are read only after
        // this block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"content\":{},\"customContent\":{},\"textBitmaps\":[]}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("actionlist.json"));
            zip.write(("{\"version\":\"2\",\"actions\":[{\"name\":\"crop\",\"parameters\":{}},"
                + "{\"name\":\"adjust\",\"parameters\":{\"brightness\":10,\"contrast\":5}}]}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("original.jpg"));
            zip.write(jpeg.toByteArray());
        }
        return bytes.toByteArray();
    }

    /**
     * Fetches project metadata by id, passing null where StreamsServiceTest passes a bearer token;
     * the download methods take this Stream.Project rather than an id.
     */
    private Stream.Project project(String id) throws Exception {
        return StreamsManager.getInstance(context)
            .createService(Assets.class, StreamsManager.getRetrofitConfig(), StreamsServiceLoader.CacheType.DEFAULT)
            .getAssetMetadata("aviary", id, "key", null).execute().body();
    }

    private ProjectArchive download(ProjectDownloadManager manager, String id) throws Exception {
        return (ProjectArchive) download(manager, project(id));
    }

    private Object download(ProjectDownloadManager manager, Stream.Project project) throws Exception {
        final AtomicReference<Object> done = new AtomicReference<>();
        // Messages with what == 1 are skipped, so only a later message with a different what ends
        // the wait with its obj.
        manager.startDownload(project, StreamsConstants.ProjectSize.Size_480, new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what != 1) {
                done.set(msg.obj);
            }
            // Returning true marks every message as handled.
            return true;
        }));
        return await(done);
    }

    @Test
    public void downloadsAProjectPackageIntoTheCache() throws Exception {
        final String id = publish(TOKEN, "recipe", "nature", false, projectZip());
        final ProjectDownloadManager manager = new ProjectDownloadManager(context);

        final ProjectArchive archive = download(manager, id);

        assertEquals(id, archive.getId());
        assertTrue(archive.getRoot().isFile());
        // A lookup by id finds an archive with the same root file, and an unknown id yields null.
        assertEquals(archive.getRoot(), manager.findCachedProjectById(id).getRoot());
        assertNull(manager.findCachedProjectById("missing"));
    }

    @Test
    public void reportsAFailedDownloadAndCachesNothing() throws Exception {
        final Stream.Project project = project(publish(TOKEN, "recipe", "nature", false, projectZip()));
        // The metadata is fetched first; stopping the server only then makes the download itself
        // fail.
        server.stop();
        final ProjectDownloadManager manager = new ProjectDownloadManager(context);

        final ProjectDownloadManager.ProjectError error = (ProjectDownloadManager.ProjectError) download(manager, project);

        assertEquals(project.getId(), error.projectId);
        // The failed download leaves no cache entry for the project.
        assertNull(manager.findCachedProject(project));
    }

    @Test
    public void readsTheRecipeAndExportsItFilteredForTheEditor() throws Exception {
        final ProjectDownloadManager manager = new ProjectDownloadManager(context);
        final ProjectArchive archive = download(manager, publish(TOKEN, "recipe", "nature", false, projectZip()));

        // Actions come back in file order, and the adjust action counts its two parameters,
        // brightness and contrast.
        final List<ActionListParser.EditAction> actions = new ActionListParser(archive).loadActions();
        assertEquals(2, actions.size());
        assertEquals(ToolsFactory.Tools.CROP, actions.get(0).getTool());
        assertEquals(2, ((ActionListParser.AdjustAction) actions.get(1)).getAdjustmentCount());

        // Exports with only the ADJUST tool kept; the export leaves out original.jpg and the crop
        // action.
        final File exported = manager.buildProjectZip(archive, Collections.singletonList(ToolsFactory.Tools.ADJUST));
        try (ZipFile zip = new ZipFile(exported)) {
            assertNull(zip.getEntry("original.jpg"));
            // Reopens the exported file as an archive, so the same parser reads back what was
            // written.
            final ProjectArchive export = new ProjectArchive("export", exported);
            final List<ActionListParser.EditAction> kept = new ActionListParser(export).loadActions();
            assertEquals(1, kept.size());
            assertEquals(ToolsFactory.Tools.ADJUST, kept.get(0).getTool());
        }
    }

    @Test
    public void showsAProjectsOriginalFromTheCache() throws Exception {
        final ProjectDownloadManager manager = new ProjectDownloadManager(context);
        final String id = publish(TOKEN, "recipe", "nature", false, projectZip());
        download(manager, id);
        final OriginalStreamHandler handler = new OriginalStreamHandler(manager);

        final Request request = new Request.Builder(Uri.parse("aviary_streams://original/" + id)).build();
        assertTrue(handler.canHandleRequest(request));
        assertFalse(handler.canHandleRequest(new Request.Builder(Uri.parse("http://example.com/a.jpg")).build()));

        // Decodes the original of the project downloaded above, whose width is that of the 8x6
        // JPEG.
        final Bitmap bitmap = handler.load(request, 0).getBitmap();
        assertNotNull(bitmap);
        assertEquals(8, bitmap.getWidth());
    }

    @Test
    public void anExportKeepsTheManifestsTextBitmaps() throws Exception {
        // A package with no original image, written straight into the cache directory, so no
        // server is involved.
        final File project = new File(context.getCacheDir(), "text.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(project))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"content\":{},\"customContent\":{},\"textBitmaps\":[\"text0.png\"]}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("actionlist.json"));
            zip.write("{\"version\":\"2\",\"actions\":[{\"name\":\"crop\",\"parameters\":{}}]}".getBytes(StandardCharsets.UTF_8));
        }

        // An empty tool list still produces an export, and the manifest's textBitmaps list must
        // come through it.
        final File exported = new ProjectArchive("text", project)
            .export(new File(context.getCacheDir(), "export.zip"), Collections.<ToolsFactory.Tools>emptyList());

        assertEquals(Collections.singletonList("text0.png"),
            new ProjectManifest(new ProjectArchive("export", exported)).getTextBitmaps());
    }
}
