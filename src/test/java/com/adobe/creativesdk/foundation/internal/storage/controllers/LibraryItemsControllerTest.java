/*
 * Tests the design library grid. Libraries and elements are created on the test cloud,
 * LibraryStore loads them, and LibraryItemsController is built over them inside a bare
 * FragmentActivity and laid out at a fixed size. Cells are then checked for titles, element
 * counts, image previews and colour swatches, while taps, long presses and the tablet menu button
 * are checked through the events a Host records. Each test that loads libraries first points the
 * application context holder at its activity.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.context.AdobeApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.storage.AssetProvider;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ImageCache;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AssetColorUtils;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The grid of design libraries: names, element counts, previews, open, menu, filter. */
@RunWith(RobolectricTestRunner.class)
public class LibraryItemsControllerTest {

    private static RecyclerView layout(FragmentActivity activity) {
        // Measures and lays out the list at 480 by 1600 px so that cells exist to inspect; after a
        // filter change it is called again to rebuild them.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.adobe_csdk_asset_library_design_items_twowayview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private static void loadLibraries() throws Exception {
        final boolean[] done = {false};
        // Loads the shared store and waits for its success callback; no error callback is passed,
        // so only a success ends the wait.
        LibraryStore.getSharedInstance().load(libraries -> done[0] = true, null);
        TestCloud.await(() -> done[0]);
    }

    /** The grid over the loaded libraries as the activity's content, with its cells not yet laid out. */
    private static LibraryItemsController showGrid(FragmentActivity activity, ReusableImageBitmapWorker worker) {
        // Sets the worker and asset provider, initializes, places the main view as content, then
        // calls onDataChanged so the grid picks up the libraries already loaded.
        LibraryItemsController grid = new LibraryItemsController(activity);
        grid.setImageWorker(worker);
        grid.setAssetProvider(new AssetProvider());
        grid.initialize(activity);
        activity.setContentView(grid.getMainView());
        grid.onDataChanged();
        return grid;
    }

    @Test
    public void listsTheLibrariesWithCountsAndPreviewsOpensOneAndFilters() throws Exception {
        TestCloud.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdobeApplicationContextHolder.getSharedHolder().setApplicationContext(activity);
        TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Brand\"}");
        TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Empty\"}");
        loadLibraries();
        // Brand was posted first and is taken as the first library the store returns.
        AdobeAsset2 brand = LibraryStore.getSharedInstance().getLibraries().get(0);
        final boolean[] done = {false};
        // Adding one image element to Brand gives it the count "1 element" and the preview checked
        // below.
        LibraryStore.getSharedInstance().addElement(brand, "logo", "application/vnd.adobe.element.image+dcx",
                TestCloud.png(40, 20, 0x00ff00), "image/png", element -> done[0] = true, null);
        TestCloud.await(() -> done[0]);

        ReusableImageBitmapWorker worker = new ReusableImageBitmapWorker(activity);
        worker.addImageCache(activity.getSupportFragmentManager(), new ImageCache.ImageCacheParams());
        LibraryItemsController grid = showGrid(activity, worker);
        MobileCreationsViewTest.Host host = new MobileCreationsViewTest.Host();
        grid.setListener(host);
        RecyclerView list = layout(activity);

        assertEquals(2, list.getChildCount());
        View brandCell = list.getChildAt(0);
        assertEquals("Brand", text(brandCell, R.id.adobe_csdk_library_collection_cell_main_title));
        // One element is written in the singular and zero in the plural: "1 element", "0
        // elements".
        assertEquals("1 element", text(brandCell, R.id.adobe_csdk_library_collection_cell_count_text));
        assertEquals("0 elements", text(list.getChildAt(1), R.id.adobe_csdk_library_collection_cell_count_text));
        final ImageView preview = (ImageView) brandCell.findViewById(R.id.adobe_csdk_library_collection_cell_image);
        // The preview is awaited until the image worker sets a bitmap on it.
        TestCloud.await(() -> preview.getDrawable() instanceof BitmapDrawable);

        // A tap sends the library itself, and a long press sends resource command data whose
        // source is that library.
        brandCell.performClick();
        assertEquals(brand, host.events.get(0));
        brandCell.performLongClick();
        assertEquals(brand, ((CommandModels.ResourceCommandData) host.events.get(1)).getAssetSource());

        // Lower-case "emp" keeps only "Empty", so the filter ignores case, and a new layout pass
        // is needed to see the reduced cells.
        grid.setFilter("emp");
        list = layout(activity);
        assertEquals(1, list.getChildCount());
        assertEquals("Empty", text(list.getChildAt(0), R.id.adobe_csdk_library_collection_cell_main_title));
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheMenuButtonAsksForTheLibrarysMenu() throws Exception {
        TestCloud.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdobeApplicationContextHolder.getSharedHolder().setApplicationContext(activity);
        TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Brand\"}");
        loadLibraries();

        LibraryItemsController grid = showGrid(activity, new ReusableImageBitmapWorker(activity));
        MobileCreationsViewTest.Host host = new MobileCreationsViewTest.Host();
        grid.setListener(host);
        // The large qualifier selects tablet resources, where the cell has a menu icon; a down and
        // an up on it should send resource command data for that library.
        View menu = layout(activity).getChildAt(0).findViewById(R.id.adobe_csdk_library_collection_menu_icon);
        // obtain(downTime, eventTime, action, x, y, metaState) with both times zero; the down then
        // up pair counts as a tap.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        assertEquals("Brand", ((CommandModels.ResourceCommandData) host.events.get(0)).getAssetSource().getName());
    }

    private static String rgb(int rgb) {
        // Builds a one-entry JSON swatch array in RGB process mode from a 24-bit colour, so
        // rgb(0x00ff00) gives r 0, g 255 and b 0.
        return "[{\"type\":\"process\",\"mode\":\"RGB\",\"value\":{\"r\":" + (rgb >> 16) + ",\"g\":" + (rgb >> 8 & 0xff)
                + ",\"b\":" + (rgb & 0xff) + "}}]";
    }

    /** Puts a library with one element of that type and content on the server, as another client would. */
    private static void putLibrary(String name, String type, String content) throws Exception {
        // The library and its element get fixed ids taken from the name, so the element's content
        // path can be built without reading any response.
        String library = "/cloud/default/libraries/" + name;
        TestCloud.call("POST", "/cloud/default/libraries", "{\"id\":\"" + name + "\",\"name\":\"" + name + "\"}");
        TestCloud.call("POST", library + "/elements", "{\"id\":\"" + name + "-1\",\"name\":\"" + name + "\",\"type\":\"" + type + "\"}");
        TestCloud.call("PUT", library + "/elements/" + name + "-1/content", content);
    }

    @Test
    public void aColourAndAColourThemePreviewTheirColours() throws Exception {
        TestCloud.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdobeApplicationContextHolder.getSharedHolder().setApplicationContext(activity);
        putLibrary("Red", "application/vnd.adobe.element.color+dcx", rgb(0xff0000));
        int[] theme = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff};
        StringBuilder swatches = new StringBuilder();
        // Each rgb() result is itself an array, so swatches becomes five single-colour arrays
        // separated by commas.
        for (int colour : theme) {
            swatches.append(swatches.length() > 0 ? "," : "").append(rgb(colour));
        }
        putLibrary("Theme", "application/vnd.adobe.element.colortheme+dcx", "{\"swatches\":[" + swatches + "]}");
        loadLibraries();

        showGrid(activity, new ReusableImageBitmapWorker(activity));
        RecyclerView list = layout(activity);
        View red = null;
        View themed = null;
        // Cells are found by title rather than by position.
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = text(list.getChildAt(i), R.id.adobe_csdk_library_collection_cell_main_title);
            red = title.equals("Red") ? list.getChildAt(i) : red;
            themed = title.equals("Theme") ? list.getChildAt(i) : themed;
        }
        View colour = red.findViewById(R.id.adobe_csdk_library_collection_cell_color);
        assertEquals(View.VISIBLE, colour.getVisibility());
        // A colour element shows a plain swatch whose colour is the element's RGB with full alpha,
        // so 0xff0000 becomes 0xffff0000.
        assertEquals(0xffff0000, ((ColorDrawable) colour.getBackground()).getColor());
        ViewGroup strip = (ViewGroup) themed.findViewById(R.id.adobe_csdk_library_collection_cell_colortheme);
        assertEquals(View.VISIBLE, strip.getVisibility());
        for (int i = 0; i < theme.length; i++) {
            // Theme strip children follow swatch order and are opaque, so theme[1] 0x00ff00 is
            // expected as 0xff00ff00.
            assertEquals(0xff000000 | theme[i], ((ColorDrawable) strip.getChildAt(i).getBackground()).getColor());
        }
    }

    @Test
    public void anHsbColourReadsSaturationAndBrightnessInPercent() throws Exception {
        // Saturation and brightness are percentages: s 50 and b 100 at hue 0 give red 255 and the
        // other channels half of 255, expected here as 0x80, hence 0xffff8080.
        assertEquals(0xffff8080, AssetColorUtils.toArgb(new JSONArray("[{\"mode\":\"HSB\",\"value\":{\"h\":0,\"s\":50,\"b\":100}}]")));
    }
}
