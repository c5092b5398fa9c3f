/*
 * Runs the app library screen against a local StockServer. start builds the activity and pumps the
 * main looper until the progress view hides. The category spinner, search field and back key are
 * then driven and checked against the app names bound by the list's adapter. The app with the
 * library's own package id is added to the catalogue and must never be shown. A second test points
 * the library URL at a missing path and expects the error dialog over the still-visible list.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.applibrary.R;
import com.adobe.creativesdk.foundation.stock.server.StockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLibraryTest {

    @Test
    public void browsesTheCatalogueByCategoryAndSearchesIt() throws Exception {
        // StockServer.start returns the running server, whose catalogue the test extends before
        // the activity loads it.
        StockServer server = StockServer.start();
        // the app that runs the library is hidden from it
        server.addApp("self", "This App", "Us", "The app itself.", "com.aviary.android.feather", "video-edit");
        AppLibraryActivity activity = start();
        Spinner spinner = (Spinner) activity.findViewById(R.id.adobe_csdk_category_spinner);
        // all apps, then the categories that hold a shown app ("video" only holds the hidden one)
        assertEquals(3, spinner.getCount());
        assertEquals("All apps", ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText().toString());
        // Four apps are shown; the added app is left out because its package is the running app's.
        assertEquals(4, names(activity).size());
        // Position 2 is the second category; position 0 is "All apps".
        spinner.setSelection(2);
        idle();
        assertEquals(listOf("Shape Capture", "Sketch Pad", "Colour Themes"), names(activity));

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) activity.findViewById(R.id.adobe_csdk_toolbar);
        // The menu item is passed to onOptionsItemSelected directly, which opens the search field
        // in place of the spinner.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.adobe_csdk_action_search));
        EditText search = (EditText) activity.findViewById(R.id.adobe_csdk_search_app_list);
        search.setText("colour vector");
        // Enter submits the query; "colour vector" is expected to leave two apps, in the same
        // order as in the category list.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(listOf("Shape Capture", "Colour Themes"), names(activity));

        search.setText("zzz qqq");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A query that matches nothing shows the empty message instead of a list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adobe_csdk_no_apps_message_text).getVisibility());

        // back leaves the search, then goes back to all apps
        activity.onBackPressed();
        // The first back closes the search and brings the spinner back; the second resets the
        // category, and the looper must run before the selection reads 0.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(0, spinner.getSelectedItemPosition());
    }

    @Test
    public void aFailedLoadShowsTheErrorDialog() throws Exception {
        StockServer.start();
        // Overrides the library URL with a path under the server that does not exist, so loading
        // the catalogue fails.
        System.setProperty("csdk.applibrary.url", StockServer.start().getBaseUrl() + "missing/");
        try {
            AppLibraryActivity activity = start();
            assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // The list view stays visible behind the dialog.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.adobe_csdk_apps_list).getVisibility());
        } finally {
            StockServer.start();
        }
    }

    private static AppLibraryActivity start() throws InterruptedException {
        ActivityController<AppLibraryActivity> controller = Robolectric.buildActivity(AppLibraryActivity.class).setup();
        View progress = controller.get().findViewById(R.id.adobe_csdk_progress);
        // Polls at most 200 times, 20 ms apart, about 4 s in all, and returns even if the progress
        // view is still showing.
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        // One more pass runs whatever the last load posted after the progress view hid.
        idle();
        return controller.get();
    }

    private static void idle() {
        // Both calls run the main looper's pending work, covering either way the code posts to it.
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(AppLibraryActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.adobe_csdk_apps_list);
        // Gives the list a size so it can bind; 1000 by 4000 px is arbitrary.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds every adapter position to a fresh holder of view type 0 instead of reading
            // laid-out children, so items off-screen are counted too and names keep adapter order.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.adobe_csdk_app_name)).getText().toString());
        }
        return names;
    }

    private static List<String> listOf(String... names) {
        // Arrays.asList compares element by element with the ArrayList that names returns.
        return java.util.Arrays.asList(names);
    }
}
