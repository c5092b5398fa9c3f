/*
 * Checks that a photo-collection grid lists each collection by name and loads the cover of a
 * collection that holds an image. It also checks that taps and long presses reach the listener and
 * that a filter text narrows the list. The test creates two collections on the shared test server,
 * only one of them with a 40 by 30 PNG. It gives the controller a worker, a data source and a
 * listener, then waits for the source's ready callback to reload the grid. Cells exist only after
 * layout, so the layout helper runs again after every data change.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.assetux.R;
import com.adobe.creativesdk.foundation.internal.storage.DataSourceListener;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.c.OpenPhotoCollectionCommand;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ImageCache;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.internal.storage.PhotoCollectionsDataSource;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCollection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The grid of photo collections: covers, open, actions, filter. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCollectionControllerTest {

    /**
     * Measures and lays out the grid at a fixed 480 by 1600 pixels so RecyclerView binds its
     * children for both collections.
     */
    private static RecyclerView layout(FragmentActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.adobe_csdk_storage_assetbrowser_StaggeredGridView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.adobe_csdk_assetview_assetgrid_assetcell_title)).getText().toString();
    }

    @Test
    public void listsTheCollectionsWithTheirCoversOpensOneAndFilters() throws Exception {
        TestCloud.start();
        // The POST answer is JSON whose id field names the new collection; that id builds the
        // upload path for beach.png.
        String trip = new JSONObject(TestCloud.call("POST", "/cloud/default/photos/collections", "{\"name\":\"Trip\"}")).getString("id");
        TestCloud.call("PUT", "/cloud/default/photos/collections/" + trip + "/assets/beach.png", "image/png", TestCloud.png(40, 30, 0x0000ff));
        // Work gets no asset, so only Trip has a cover image to load.
        TestCloud.call("POST", "/cloud/default/photos/collections", "{\"name\":\"Work\"}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PhotoCollectionController grid = new PhotoCollectionController(activity);
        ReusableImageBitmapWorker worker = new ReusableImageBitmapWorker(activity);
        worker.addImageCache(activity.getSupportFragmentManager(), new ImageCache.ImageCacheParams());
        grid.setBitmapWorker(worker);
        PhotoCollectionsDataSource source = new PhotoCollectionsDataSource(CloudManager.getSharedInstance().getDefaultCloud());
        grid.setDataSource(source);
        grid.initialize(activity);
        MobileCreationsViewTest.Host host = new MobileCreationsViewTest.Host();
        grid.setListener(host);
        activity.setContentView(grid.getMainView());
        final boolean[] ready = {false};
        // Here the test starts the source itself with load, and onReady calls reloadData to push
        // the loaded list into the grid.
        source.load(new DataSourceListener() {
            public void onStart() { }
            public void onProgress(int progress) { }
            public void onError(AdobeAssetException e) { }
            public void onComplete() { }
            public void onReady() {
                grid.reloadData();
                ready[0] = true;
            }
        });
        TestCloud.await(() -> ready[0]);
        RecyclerView list = layout(activity);

        // Both collections get a cell, Trip first and Work second.
        assertEquals(2, list.getChildCount());
        final View tripCell = list.getChildAt(0);
        View workCell = list.getChildAt(1);
        assertEquals("Trip", title(tripCell));
        assertEquals("Work", title(workCell));
        final ImageView cover = (ImageView) tripCell.findViewById(R.id.adobe_csdk_assetview_assetgrid_assetcell_imageView);
        // The cover is shown only after the PNG has arrived, so the test waits until the view is
        // both visible and filled.
        TestCloud.await(() -> cover.getVisibility() == View.VISIBLE && cover.getDrawable() != null);

        // A tap makes an OpenPhotoCollectionCommand the host's first event; the long press then
        // adds the collection itself as the second.
        tripCell.performClick();
        assertTrue(host.events.get(0) instanceof OpenPhotoCollectionCommand);
        workCell.performLongClick();
        assertEquals("Work", ((AdobePhotoCollection) host.events.get(1)).getName());

        // "tri" matches Trip but not Work; the grid is laid out again so the single remaining cell
        // is bound.
        grid.applyFilter("tri");
        list = layout(activity);
        assertEquals(1, list.getChildCount());
        assertEquals("Trip", title(list.getChildAt(0)));
    }
}
