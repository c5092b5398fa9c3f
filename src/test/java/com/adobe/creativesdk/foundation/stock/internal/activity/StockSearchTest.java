/*
 * Robolectric tests of the stock search screens, run against a local StockServer. The start screen
 * hands a typed query to SearchResultsActivity and returns a picked asset as its own result. The
 * results screen pages, refines through FiltersActivity and returns a tapped asset, while a colour
 * filter or an unreachable server changes what it shows. Each test starts the server and empties
 * the filter map held by the StockManager singleton. Asynchronous loads are awaited with waitFor,
 * which polls a condition while running the main looper.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.CheckBox;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.R;
import com.adobe.creativesdk.foundation.stock.internal.StockManager;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.stock.server.StockServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    @Before
    public void setUp() throws Exception {
        StockServer.start();
        // The filter map lives on a singleton and so outlives a single test; the colour test puts
        // an entry, and clearing it here keeps the unfiltered counts (72 results, pages of 20, 8
        // refined) that the other tests assert.
        StockManager.getInstance().getFilters().clear();
    }

    @Test
    public void homeSearchOpensTheResultsAndHandsOnThePick() {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the query is typed.
        StartUpActivity home = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        home.searchBar.setText("mountain");
        // Sending IME_ACTION_SEARCH submits the query as the keyboard's search key would; the test
        // then expects a started-for-result intent rather than any result shown on this screen.
        home.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The home screen must start the results screen for a result, not with plain
        // startActivity, or no entry is found here; the query travels under the "SEARCH" extra.
        Intent search = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("mountain", search.getStringExtra("SEARCH"));

        Intent picked = new Intent().putExtra("ASSET", "1");
        // receiveResult delivers RESULT_OK and the pick to onActivityResult; the home screen is
        // expected to finish and forward the same "ASSET" string unchanged.
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, picked);
        assertTrue(home.isFinishing());
        assertEquals("1", shadowOf(home).getResultIntent().getStringExtra("ASSET"));
    }

    @Test
    public void homeShowsABackgroundDownloadedInAnEarlierRun() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stock_backgrounds");
        folder.mkdirs();
        // A file already in the stock_backgrounds folder before the activity is built plays the
        // part of a background saved in an earlier run.
        Files.write(new File(folder, "sky.png").toPath(), TestCloud.png(40, 20, 0x3366cc));

        StartUpActivity home = Robolectric.buildActivity(StartUpActivity.class).setup().get();

        // A bitmap width of 40 on the root view's background shows that the drawable was decoded
        // from the file written above.
        assertEquals(40, ((BitmapDrawable) home.findViewById(R.id.adobe_csdk_stockMainActivity).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void resultsPageRefineAndPick() throws Exception {
        Intent intent = new Intent().putExtra("SEARCH", "nature");
        // Declared final so the waitFor lambdas below can capture it.
        final SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        // 72 assets hold the word, the first page shows 20
        waitFor(() -> results.searchSession.getAssets().size() == 20);
        // The count view shows the server's total for the query (72), not the size of the loaded
        // page (20).
        assertEquals("72 results", results.resultsCountView.getText().toString());

        // scrolling near the end loads the next page
        results.resultsRecyclerView.scrollToPosition(19);
        // Robolectric does not lay views out by itself; measuring and laying out at 500 by 5000
        // lets the recycler bind its rows so that its last visible position is known.
        results.resultsRecyclerView.measure(500, 5000);
        results.resultsRecyclerView.layout(0, 0, 500, 5000);
        // Called directly because no real scroll event fires here; with row 19 of 20 in view, it
        // is expected to fetch the second page and grow the list to 40.
        results.loadMoreIfNeeded();
        waitFor(() -> results.searchSession.getAssets().size() == 40);
        // The adapter must follow the session's asset list, so both read 40.
        assertEquals(40, results.resultsRecyclerView.getAdapter().getItemCount());

        // refine: vectors in portrait only
        results.onOptionsItemSelected(new RoboMenuItem(R.id.adobe_csdk_action_filter));
        // The filter menu item is expected to start FiltersActivity for a result; its intent is
        // reused to build the filter screen.
        Intent filtersIntent = shadowOf(results).getNextStartedActivityForResult().intent;
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, filtersIntent).setup().get();
        // The first child of the content root holds the filter controls; views() flattens it so
        // that nested checkboxes and radio buttons are all reached.
        ViewGroup column = (ViewGroup) ((ViewGroup) filters.findViewById(android.R.id.content)).getChildAt(0);
        for (View view : views(column)) {
            // Each checkbox except "vector" is cleared and the "vertical" radio is clicked, which
            // leaves vectors in portrait as the only choice.
            if (view instanceof CheckBox && !"vector".equals(((CheckBox) view).getText().toString())) {
                ((CheckBox) view).setChecked(false);
            } else if (view instanceof RadioButton && "vertical".equals(((RadioButton) view).getText().toString())) {
                view.performClick();
            }
        }
        // Apply must set RESULT_OK on the filter screen; the choice then reaches the results
        // screen through the shared StockManager filters.
        filters.findViewById(R.id.adobe_csdk_stock_filters_apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        // The result carries null data, so the results screen has to search again from the shared
        // filters and not from the intent.
        shadowOf(results).receiveResult(filtersIntent, Activity.RESULT_OK, null);
        // Of the 72 results, 8 are vectors in portrait.
        waitFor(() -> results.searchSession.getAssets().size() == 8);
        for (AdobeStockAsset asset : results.searchSession.getAssets()) {
            assertEquals("vector", asset.getContentType());
            // Portrait is checked as height greater than width, so a square asset would fail this
            // assertion.
            assertTrue(asset.getHeight() > asset.getWidth());
        }

        // a tap on a result returns it to the caller
        results.resultsRecyclerView.measure(500, 5000);
        // The layout is repeated because the refined results replaced the rows that were laid out
        // earlier.
        results.resultsRecyclerView.layout(0, 0, 500, 5000);
        // Adapter position 1 is the second refined asset, which is compared with the session list
        // below.
        RecyclerView.ViewHolder second = results.resultsRecyclerView.findViewHolderForAdapterPosition(1);
        second.itemView.performClick();
        assertTrue(results.isFinishing());
        // The results screen returns the whole asset as a Serializable extra, whereas the home
        // screen test passes a plain string under the same "ASSET" key.
        AdobeStockAsset picked = (AdobeStockAsset) shadowOf(results).getResultIntent().getSerializableExtra("ASSET");
        assertEquals(results.searchSession.getAssets().get(1).getAssetId(), picked.getAssetId());
    }

    @Test
    public void colourFilterNarrowsTheSearchAndAFailedSearchShowsTheOfflineView() throws Exception {
        // the colour of the mountain assets, as the filter map holds it (ARGB)
        StockManager.getInstance().getFilters().put("color", 0xFF3F6E9A);
        // The colour entry is put before the activity is built, so the first search already
        // carries it.
        Intent intent = new Intent().putExtra("SEARCH", "nature");
        final SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        // With the colour set, 9 assets match instead of 72, and each title starts with
        // "mountain".
        waitFor(() -> results.searchSession.getAssets().size() == 9);
        for (AdobeStockAsset asset : results.searchSession.getAssets()) {
            assertTrue(asset.getTitle().startsWith("mountain"));
        }

        // The test relies on the search reading its base URL from this system property, so
        // appending a path makes the next search fail while the server keeps running.
        String url = System.getProperty("csdk.stock.url");
        System.setProperty("csdk.stock.url", url + "missing/");
        try {
            results.performSearch("nature");
            waitFor(() -> results.findViewById(R.id.adobe_csdk_asset_viewer_no_internet_connection).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, results.resultsRecyclerView.getVisibility());
        } finally {
            System.setProperty("csdk.stock.url", url);
        }
    }

    /**
     * Walks depth-first with each parent before its children, so the returned order follows the
     * layout order and includes the group's descendants but not the group itself.
     */
    private static java.util.List<View> views(ViewGroup group) {
        java.util.List<View> all = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            all.add(child);
            if (child instanceof ViewGroup) {
                all.addAll(views((ViewGroup) child));
            }
        }
        return all;
    }

    /**
     * Checks up to 250 times with a 20 ms sleep between checks (about 5 seconds), idling the main
     * looper each round so callbacks posted by background loads run; the final assertion fails the
     * test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
