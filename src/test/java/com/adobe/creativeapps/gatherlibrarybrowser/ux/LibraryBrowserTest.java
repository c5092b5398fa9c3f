/*
 * Exercises the library browser from start to end on one activity and one server. The server is
 * seeded with "Moodboard" and two image elements. The test then awaits the grid, taps an element
 * to open its info screen, and adds an element remotely and pulls to refresh. It answers a camera
 * capture with a zip, and creates a new library through the picker. Element counts build on
 * earlier steps: 2, then 3, then 4, then 0 for the new library. Server state is checked through
 * the same REST calls the seeding uses.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gatherlibrarybrowser.R;
import com.adobe.creativesdk.foundation.server.TestCloud;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryBrowserTest {

    /**
     * The element type used for every seeded element.
     */
    private static final String IMAGE = "application/vnd.adobe.element.image+dcx";

    /**
     * Creates the element's metadata first, then uploads PNG content under the id taken from the
     * creation response.
     */
    private static void addElement(String libraryId, String name) throws Exception {
        String element = TestCloud.call("POST", "/cloud/default/libraries/" + libraryId + "/elements",
                "{\"name\":\"" + name + "\",\"type\":\"" + IMAGE + "\"}");
        TestCloud.call("PUT", "/cloud/default/libraries/" + libraryId + "/elements/" + new JSONObject(element).getString("id") + "/content",
                "image/png", TestCloud.png(60, 40, 0x00ff00));
    }

    /**
     * Returns null, not an empty array, when no library has that name; the final wait relies on
     * this to detect that "Textures" was created.
     */
    private static JSONArray serverElements(String name) throws Exception {
        JSONArray libraries = new JSONArray(TestCloud.call("GET", "/cloud/default/libraries", null));
        for (int i = 0; i < libraries.length(); i++) {
            if (libraries.getJSONObject(i).getString("name").equals(name)) {
                return libraries.getJSONObject(i).getJSONArray("elements");
            }
        }
        return null;
    }

    @Test
    public void browsesSyncsCapturesAndPicksLibraries() throws Exception {
        TestCloud.start();
        String id = new JSONObject(TestCloud.call("POST", "/cloud/default/libraries", "{\"name\":\"Moodboard\"}")).getString("id");
        addElement(id, "Leaf");
        addElement(id, "Stone");

        // Built with no intent, as a launcher start would be.
        GatherLibraryAssetsBrowserActivity activity = Robolectric.buildActivity(GatherLibraryAssetsBrowserActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.libraryassets_main_listView);
        View emptyState = activity.findViewById(R.id.empty_assets_view_swipeRefresh);
        // the grid shows the current library's elements once the libraries are synced
        TestCloud.await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, emptyState.getVisibility());
        assertEquals("Moodboard", ((TextView) activity.findViewById(R.id.gather_browser_library_name)).getText().toString());
        // The grid is measured and laid out by hand, because without a layout pass the
        // RecyclerView creates no child views to count or click.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getChildCount());

        // a tap on an element opens its info screen on it
        grid.getChildAt(0).performClick();
        // The tap's intent is taken from the shadow and used to build the info screen directly.
        Intent info = shadowOf(activity).getNextStartedActivity();
        android.app.Activity infoScreen = Robolectric.buildActivity(
                com.adobe.creativeapps.gathercorelibrary.activity.GatherAssetEditInfoActivity.class, info).setup().get();
        String shown = ((TextView) infoScreen.findViewById(com.adobe.creativeapps.gathercorelibrary.R.id.saveui_asset_name)).getText().toString();
        // Either element may be first, because the grid's order is not asserted.
        assertTrue(shown.equals("Leaf") || shown.equals("Stone"));

        // pull to sync brings an element added elsewhere
        addElement(id, "Sand");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.assetsview_swipe_refresh_layout);
        // SwipeRefreshLayout has no public way to fire its listener, so the private listener field
        // is read by reflection and onRefresh is called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestCloud.await(() -> grid.getAdapter().getItemCount() == 3);

        // a capture app's answer (a zip with the output image) becomes an element of the library
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("outputs/primaryOutput1.png"));
        out.write(TestCloud.png(30, 30, 0xff0000));
        out.close();
        final List<Object> taps = new ArrayList<>();
        // The event's data is a map; its "capture_sub_action" entry tells which capture was
        // tapped.
        EventBus.getInstance().subscribe("assetsfrag_cameracap_btn_click", (observable, event) -> taps.add(((CacheEvent) event).getData()));
        activity.findViewById(R.id.gather_browser_capture_button).performClick();
        // the grid tells of the tap on the camera button, and the host asks the capture app
        assertEquals("camera", ((Map<?, ?>) taps.get(0)).get("capture_sub_action"));
        Intent captureRequest = shadowOf(activity).getNextStartedActivity();
        // The host asks the capture app with this action string.
        assertEquals("com.adobe.360action.CAPTURE", captureRequest.getAction());
        // The answer carries the zip's file URI under "responseUri".
        shadowOf(activity).receiveResult(captureRequest, Activity.RESULT_OK, new Intent().putExtra("responseUri", Uri.fromFile(zip)));
        TestCloud.await(() -> grid.getAdapter().getItemCount() == 4);
        // The fourth server element, the capture, must already have its one representation,
        // meaning the image was uploaded and not just the metadata.
        TestCloud.await(() -> serverElements("Moodboard").length() == 4
                && serverElements("Moodboard").getJSONObject(3).getJSONArray("representations").length() == 1);

        // the library picker lists the libraries; a new one becomes the current library, empty
        View name = activity.findViewById(R.id.gather_browser_library_name);
        name.performClick();
        com.adobe.creativeapps.gathercorelibrary.fragments.LibraryPopupWindow popup = getPicker(activity);
        RecyclerView libraries = (RecyclerView) popup.getContentView().findViewById(com.adobe.creativeapps.gathercorelibrary.R.id.libaries_list_recycler_view);
        // Only "Moodboard" exists at this point.
        assertEquals(1, libraries.getAdapter().getItemCount());
        // Creating a library goes through the same name dialog that AssetPickerFragmentTest
        // covers.
        popup.getContentView().findViewById(com.adobe.creativeapps.gathercorelibrary.R.id.lib_list_create_new_lib_container).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.adobe.creativeapps.gathercorelibrary.R.id.editText)).setText("Textures");
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the header's new name and the emptied grid, since they update
        // asynchronously.
        TestCloud.await(() -> "Textures".equals(((TextView) name).getText().toString()) && grid.getAdapter().getItemCount() == 0);
        assertEquals("Textures", ServiceLocator.getLibrary().getName());
        assertEquals(View.VISIBLE, emptyState.getVisibility());
        // The server gets the new library later than the client shows it.
        TestCloud.await(() -> serverElements("Textures") != null);
    }

    /**
     * The picker is a private field of the activity, read by reflection after the name is clicked.
     */
    private static com.adobe.creativeapps.gathercorelibrary.fragments.LibraryPopupWindow getPicker(Activity activity) throws Exception {
        Field field = GatherLibraryAssetsBrowserActivity.class.getDeclaredField("picker");
        field.setAccessible(true);
        return (com.adobe.creativeapps.gathercorelibrary.fragments.LibraryPopupWindow) field.get(activity);
    }
}
