/*
 * Tests the asset grid over a cloud folder by building it by hand on a bare FragmentActivity. An
 * image worker with a cache, a storage data source for /Work/, a display filter and a listener are
 * attached, the grid is initialized, and it reloads once the source reports ready. layout measures
 * and lays out the list at a fixed size so that its cells exist before they are counted or
 * clicked. Clicks are checked through the shared Host, which records each event the grid sends,
 * and through AssetSelectionManager, whose static multi-select flag is reset after each test.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.assetux.R;
import com.adobe.creativesdk.foundation.internal.storage.AdobeStorageDataSource;
import com.adobe.creativesdk.foundation.internal.storage.AssetSelectionManager;
import com.adobe.creativesdk.foundation.internal.storage.DataSourceListener;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ImageCache;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.AdobeUploadAssetData;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.UploadControllerRegistry;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.UploadSession;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceFilterType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetMimeTypes;
import com.adobe.creativesdk.foundation.storage.AssetFolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The grid of a cloud folder's folders and files: open, pick, pick several; upload cells and their progress. */
@RunWith(RobolectricTestRunner.class)
public class AssetGridViewTest {

    private FragmentActivity activity;
    private AssetGridView grid;
    /**
     * The data source behind the grid, kept so tests can fetch its asset objects by name.
     */
    private AdobeStorageDataSource source;
    /**
     * Records every event the grid sends to its listener, in order, so events.get(0) is the first.
     */
    private final MobileCreationsViewTest.Host host = new MobileCreationsViewTest.Host();

    /** A grid of /Work/ (folder Sub, files a.png and b.png) in a screen, loaded and laid out. */
    private RecyclerView showWork() throws Exception {
        TestCloud.start();
        // Sub is created as a folder holding a draw package, so it appears as a folder cell beside
        // the two PNG files.
        TestCloud.putPackage("/Work/Sub", "Pkg", "application/vnd.adobe.draw+dcx");
        TestCloud.call("PUT", "/cloud/default/files/Work/a.png", "image/png", TestCloud.png(30, 20, 0xff0000));
        TestCloud.call("PUT", "/cloud/default/files/Work/b.png", "image/png", TestCloud.png(30, 20, 0x00ff00));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        grid = new AssetGridView(activity);
        ReusableImageBitmapWorker worker = new ReusableImageBitmapWorker(activity);
        worker.addImageCache(activity.getSupportFragmentManager(), new ImageCache.ImageCacheParams());
        grid.setImageWorker(worker);
        source = new AdobeStorageDataSource(new AssetFolder(URI.create("/Work/")), CloudManager.getSharedInstance().getDefaultCloud());
        grid.setDataSource(source);
        // The type set is empty and the mode is inclusion; with this filter the test expects the
        // folder and both files to be listed.
        grid.setDisplayFilter(new DisplayFilter(EnumSet.noneOf(AdobeAssetMimeTypes.class),
                AdobeAssetDataSourceFilterType.ADOBE_ASSET_DATASOURCE_FILTER_INCLUSION));
        // The worker, data source and filter are set before initialize, and the main view is
        // placed in the activity only after it.
        grid.initialize(activity);
        grid.setListener(host);
        activity.setContentView(grid.getMainView());
        final boolean[] ready = {false};
        source.load(new DataSourceListener() {
            public void onStart() { }
            public void onProgress(int progress) { }
            public void onError(AdobeAssetException e) { }
            public void onComplete() { }
            // reloadData runs inside onReady so the grid shows the loaded assets before the flag
            // releases the wait.
            public void onReady() {
                grid.reloadData();
                ready[0] = true;
            }
        });
        TestCloud.await(() -> ready[0]);
        return layout();
    }

    private RecyclerView layout() {
        // Measures the list at exactly 480 by 1600 px and lays it out so the RecyclerView creates
        // views for its cells; it is called again whenever the contents change.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.adobe_csdk_storage_assetbrowser_StaggeredGridView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private View cellOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            // File cells carry an asset-cell title and folder cells a folder-cell title, so both
            // ids are tried; a missing title fails the test with the name.
            TextView text = (TextView) cell.findViewById(R.id.adobe_csdk_assetview_assetgrid_assetcell_title);
            if (text == null) {
                text = (TextView) cell.findViewById(R.id.adobe_csdk_assetview_assetlist_foldercell_title);
            }
            if (title.equals(text.getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + title);
    }

    /**
     * Returns the data source's own asset object, so assertSame can check that the grid passes
     * that instance.
     */
    private AdobeAssetFile file(String name) {
        for (AdobeAsset asset : source.getAssets()) {
            if (name.equals(asset.getName())) {
                return (AdobeAssetFile) asset;
            }
        }
        throw new AssertionError(name);
    }

    @After
    public void singleSelect() {
        // Multi-select is a static flag, so it is turned off after each test to keep it from
        // carrying into the next.
        AssetSelectionManager.setMultiSelectEnabled(false);
    }

    @Test
    public void listsAFolderOpensASubfolderAndPicksSeveralFiles() throws Exception {
        RecyclerView list = showWork();
        assertEquals(3, list.getChildCount());
        final View a = cellOf(list, "a.png");
        // Waits until a.png's thumbnail has loaded and its image view is shown.
        TestCloud.await(() -> a.findViewById(R.id.adobe_csdk_assetview_assetgrid_assetcell_imageView).getVisibility() == View.VISIBLE);

        cellOf(list, "Sub").performClick();
        // Tapping a folder sends collection command data whose collection href is the subfolder's
        // path with a trailing slash.
        CommandModels.CollectionCommandData open = (CommandModels.CollectionCommandData) host.events.get(0);
        assertEquals("/Work/Sub/", open.getCollection().getHref().getPath());

        // In single-select mode, tapping a file sends the file asset itself as the second event.
        a.performClick();
        assertSame(file("a.png"), host.events.get(1));

        // With multi-select on, taps toggle selection instead of sending events. The event count
        // therefore stays at two, the select button shows on a picked cell, and tapping a again
        // deselects it.
        AssetSelectionManager.setMultiSelectEnabled(true);
        a.performClick();
        cellOf(list, "b.png").performClick();
        assertEquals(2, host.events.size());
        assertTrue(AssetSelectionManager.isSelected(file("a.png")));
        assertTrue(AssetSelectionManager.isSelected(file("b.png")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.adobe_csdk_assetview_assetgrid_assetcell_selectbtn).getVisibility());
        a.performClick();
        assertFalse(AssetSelectionManager.isSelected(file("a.png")));
    }

    @Test
    public void aMissingFolderIsAnError() throws Exception {
        TestCloud.start();
        final AdobeAssetException[] failed = {null};
        // Loading a folder the server lacks reports onError with the file-does-not-exist code
        // rather than an empty folder.
        new AdobeStorageDataSource(new AssetFolder(URI.create("/Nothing/")), CloudManager.getSharedInstance().getDefaultCloud())
                .load(new DataSourceListener() {
                    public void onStart() { }
                    public void onProgress(int progress) { }
                    public void onError(AdobeAssetException e) { failed[0] = e; }
                    public void onComplete() { }
                    public void onReady() { }
                });
        TestCloud.await(() -> failed[0] != null);
        assertEquals(AdobeAssetErrorCode.AdobeAssetErrorFileDoesNotExist, failed[0].getErrorCode());
    }

    @Test
    public void showsAnUploadCellWithItsProgress() throws Exception {
        showWork();
        AdobeUploadAssetData upload = new AdobeUploadAssetData("u1", "c.png", null);
        // The thumbnail and 40 percent progress are set before the session exists, so the upload
        // cell shows both as soon as it is drawn.
        upload.thumbnail = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        upload.update(AdobeUploadAssetData.UploadStatus.InProgress, 40);
        ArrayList<AdobeUploadAssetData> uploads = new ArrayList<>();
        uploads.add(upload);
        UploadSession<AssetFolder> session = new UploadSession<>(new AssetFolder(URI.create("/Work/")), uploads);
        // The session is registered for AssetFolder and set as the grid's upload listener, and the
        // grid is laid out again to gain the upload cell, making four cells in all.
        UploadControllerRegistry.getInstance(AssetFolder.class).addController(session);
        grid.setUploadListener(session);
        RecyclerView list = layout();

        assertEquals(4, list.getChildCount());
        View cell = cellOf(list, "c.png");
        RelativeLayout image = (RelativeLayout) cell.findViewById(R.id.adobe_csdk_assetview_assetgrid_assetcell_imageContainer);
        // The progress bar is taken as the last child of the image container.
        ProgressBar bar = (ProgressBar) image.getChildAt(image.getChildCount() - 1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // Updating through the session moves the same bar to 70 without another layout pass.
        session.updateAsset(upload, AdobeUploadAssetData.UploadStatus.InProgress, 70);
        assertEquals(70, bar.getProgress());
        // A new AssetFolder for the same URI is expected to find this session in the registry.
        assertSame(session, UploadControllerRegistry.getInstance(AssetFolder.class).getController(new AssetFolder(URI.create("/Work/"))));
        assertNotNull(((android.widget.ImageView) cell.findViewById(R.id.adobe_csdk_assetview_assetgrid_assetcell_imageView)).getDrawable());
    }
}
