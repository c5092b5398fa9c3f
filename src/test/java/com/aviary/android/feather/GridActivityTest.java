/*
 * Tests the photo grid activity against FakeMediaProvider, which is seeded in @Before with two
 * photos in one bucket. Each test acts on the grid, its buttons, its action mode or its menu, then
 * reads the intents the activity started through its shadow. receiveResult() feeds results back to
 * move the flow on to the editor or the share screen. The grid loads its photos asynchronously, so
 * waitForPhotos() is the sync point after setup and after a delete.
 */
package com.aviary.android.feather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older photo grid: device photos, edit, camera and gallery, multi-select delete, its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FeatherStandaloneApplication.class)
public class GridActivityTest {

    /**
     * These fields are created anew for each test by start().
     */
    FakeMediaProvider media;
    GridActivity activity;
    GridView grid;

    @Before
    public void start() throws Exception {
        media = FakeMediaProvider.install();
        // These rows get ids 1 and 2, which the intent URIs asserted below depend on.
        media.add("first", 1, "Camera");
        media.add("second", 1, "Camera");
        activity = Robolectric.buildActivity(GridActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.grid);
        waitForPhotos(2);
    }

    void waitForPhotos(int count) throws InterruptedException {
        // Polls at most 200 times with 10 ms pauses, roughly two seconds, and idles the main
        // looper each round so that load results reach the adapter. If the count is never reached,
        // the assertion after the loop fails.
        for (int i = 0; i < 200 && grid.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, grid.getAdapter().getCount());
    }

    @Test
    public void tappedPhotoOpensTheEditorAndItsResultTheShareScreen() {
        // The expected data URI ends in "2", so position 0 must hold the photo added second.
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatherStandaloneActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("aviary.intent.action.EDIT", editor.getAction());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), editor.getData());
        assertEquals("Grid", editor.getStringExtra("source-type"));
        assertEquals(97, editor.getIntExtra("output-quality", 0));

        Uri output = editor.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The editor's result carries the output URI from its request, and that URI must be
        // forwarded to ShareActivity as its data.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().setData(output));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(output, share.getData());
    }

    @Test
    public void galleryPickOpensTheEditorOnThePickedImage() {
        activity.findViewById(R.id.button2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The gallery button's GET_CONTENT request is wrapped in a chooser, so the real request is
        // read from EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(picked, editor.getData());
        assertEquals("Gallery", editor.getStringExtra("source-type"));
    }

    @Test
    public void cameraShotOpensTheEditorOnTheTempFile() {
        // External storage is reported as mounted before the camera button is clicked, so the
        // camera request is made with an EXTRA_OUTPUT file.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.button1).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result has no data intent, so the editor's URI can come only from the
        // EXTRA_OUTPUT the activity put in its own camera request.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), editor.getData());
        assertEquals("Camera", editor.getStringExtra("source-type"));
    }

    @Test
    public void selectedPhotosAreDeletedAfterTheQuestion() throws Exception {
        // Checking items opens the grid's selection action mode, which getActionMode() then reads.
        grid.setItemChecked(0, true);
        grid.setItemChecked(1, true);
        android.view.ActionMode mode = getActionMode();
        assertNotNull(mode);
        assertTrue(mode.getMenu().performIdentifierAction(R.id.action_delete, 0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The provider is checked directly, then waitForPhotos(0) confirms that the grid reloaded
        // after the provider's change notification.
        assertEquals(0, media.count());
        waitForPhotos(0);
    }

    @Test
    public void detailsOfTheOneSelectedPhoto() throws Exception {
        // Position 1 holds the photo added first, id 1, as the expected details URI shows.
        grid.setItemChecked(1, true);
        android.view.ActionMode mode = getActionMode();
        mode.getMenu().performIdentifierAction(R.id.action_details, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), details.getData());
    }

    android.view.ActionMode getActionMode() throws Exception {
        // Reads AbsListView's private action-mode field by reflection, because the choice action
        // mode is not reachable otherwise; this depends on the framework keeping that field name.
        java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mChoiceActionMode");
        f.setAccessible(true);
        return (android.view.ActionMode) f.get(grid);
    }

    @Test
    public void menuOpensSettingsAndTheStore() {
        // The handler is called with a RoboMenuItem carrying only an id, without going through an
        // inflated options menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_store));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopStoreActivity.class.getName(), store.getComponent().getClassName());
        // Only the presence of the billing key extra is checked, not its value.
        assertTrue(store.hasExtra("extra-billing-public-key"));
    }
}
