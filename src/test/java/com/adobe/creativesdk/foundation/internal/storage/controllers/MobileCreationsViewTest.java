/*
 * Checks, under Robolectric, that a mobile-creations grid fed by a Draw-type source shows one cell
 * per package, with the package name, its page count and a loaded page image. It also checks that
 * tapping the cell reports the package to the listener. The test seeds the shared test server
 * through TestCloud and hands an image worker, a data source and a listener to the view. It
 * attaches the view to an activity, waits for the source's ready callback and then forces a layout
 * so the RecyclerView creates its cells. Host stands in for the hosting screen and keeps callback
 * arguments in arrival order, so assertions read them by index.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.context.AdobeApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.storage.AssetListSource;
import com.adobe.creativesdk.foundation.internal.storage.DataSourceListener;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandBase;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ImageCache;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The grid of mobile creations (draw, sketch, comp) lists the app's packages with their pages. */
@RunWith(RobolectricTestRunner.class)
public class MobileCreationsViewTest {

    /** Records what a grid tells its host screen. */
    static class Host implements AssetBrowserListener {
        /**
         * Each callback appends its argument here, so index 0 is the first event the grid sent;
         * PhotoCollectionControllerTest reuses this class and reads a later index too.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * The callbacks that also receive a View drop it; only the command, asset or pages object
         * is kept.
         */
        public void onOpenFolder(CommandModels.PageCommand command) { events.add(command); }
        public void onAssetSelected(Object asset) { events.add(asset); }
        public void onAssetActionRequested(Object asset, View view) { events.add(asset); }
        public void handleCommand(CommandModels.PageCommand command) { events.add(command); }
        public void showPackageMenu(AdobeAssetPackagePages pages, View anchor) { events.add(pages); }
        public void onAssetAction(Object asset, View view) { events.add(asset); }
        public void onAssetCommand(CommandBase command) { events.add(command); }
    }

    @Test
    public void listsTheDrawingsWithTheirPagesAndOpensOne() throws Exception {
        // Starts the shared server if needed and resets the URL property, the default cloud and
        // the sign-in, so settings left by other test classes do not carry over.
        TestCloud.start();
        // Seeds a Draw package named Boat whose manifest has two pages, each with its own PNG
        // component; that page count is what yields the "2 drawings" text checked below.
        TestCloud.putPackage("/Mobile/Draw", "Boat", "application/vnd.adobe.draw+dcx");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdobeApplicationContextHolder.getSharedHolder().setApplicationContext(activity);

        final MobileCreationsView view = new MobileCreationsView(activity);
        // The worker gets an image cache with default parameters, added through the activity's
        // fragment manager, before it is handed to the view.
        ReusableImageBitmapWorker worker = new ReusableImageBitmapWorker(activity);
        worker.addImageCache(activity.getSupportFragmentManager(), new ImageCache.ImageCacheParams());
        view.setImageWorker(worker);
        // Uses the default cloud, which TestCloud.start cleared right after pointing the server
        // URL property at the local server.
        AssetListSource source = new AssetListSource(AdobeAssetDataSourceType.AdobeAssetDataSourceDraw,
                CloudManager.getSharedInstance().getDefaultCloud());
        view.setDataSource(source);
        view.initialize(activity);
        Host host = new Host();
        view.setListener(host);
        // The view must be part of the activity's content for activity.findViewById to reach the
        // grid below.
        activity.setContentView(view.getMainView());
        // A one-element array lets the anonymous listener set a flag that the await lambda can
        // read.
        final boolean[] ready = {false};
        source.addListener(new DataSourceListener() {
            public void onStart() { }
            public void onProgress(int progress) { }
            public void onError(AdobeAssetException e) { }
            public void onComplete() { }
            // Only onReady refreshes the view; errors are ignored, so a failed load shows up as
            // the 10-second timeout in await.
            public void onReady() {
                view.onDataChanged();
                ready[0] = true;
            }
        });
        // await idles the main looper every 10 ms, which lets callbacks posted from other threads
        // run on this thread.
        TestCloud.await(() -> ready[0]);

        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.adobe_csdk_asset_mobilecreations_items_twowayview);
        // RecyclerView creates no child views until it is measured and laid out; 480 by 800 pixels
        // leaves room for the single package cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(1, grid.getChildCount());
        View cell = grid.getChildAt(0);
        assertEquals("Boat", ((TextView) cell.findViewById(R.id.adobe_csdk_mobilecreation_package_cell_main_title)).getText().toString());
        assertEquals("2 drawings", ((TextView) cell.findViewById(R.id.adobe_csdk_mobilecreation_package_cell_count_text)).getText().toString());
        final ImageView second = (ImageView) cell.findViewById(R.id.adobe_csdk_mobilecreation_package_secondImage);
        // The second page image loads asynchronously, so the test waits for a drawable instead of
        // asserting it at once.
        TestCloud.await(() -> second.getDrawable() != null);

        // A tap on the cell reaches Host as a PageCommandInfo whose pages carry the package name.
        cell.performClick();
        CommandModels.PageCommandInfo command = (CommandModels.PageCommandInfo) host.events.get(0);
        assertEquals("Boat", command.getPages().getName());
    }
}
