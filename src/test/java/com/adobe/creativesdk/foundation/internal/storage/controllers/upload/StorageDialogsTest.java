/*
 * Drives the storage dialogs under Robolectric against the shared test server. It covers creating
 * a folder inside /Work/ and refusing a taken or invalid name, listing failed uploads with their
 * previews, and delivering a thumbnail after its cache instance was cleared. It also creates,
 * renames and deletes a library. show runs pending fragment transactions so each dialog's view
 * exists at once, and type and click then act on that view by id. Results are observed through
 * AssetViewCommandBus registrations, callbacks handed to the dialogs and direct requests to the
 * server, with TestCloud.await covering the asynchronous steps.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewCommandBus;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.AdobeAssetViewBrowserCommandName;
import com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit.LibraryEditConfirmDialog;
import com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit.LibraryEditRenameDialog;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AssetFolder;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Create a folder or a library; rename, delete or leave a library; the list of failed uploads. */
@RunWith(RobolectricTestRunner.class)
public class StorageDialogsTest {

    /**
     * The text-input dialogs used here share this input id; the dialog must already be shown, or
     * getView returns null.
     */
    private static void type(DialogFragment dialog, String text) {
        ((EditText) dialog.getView().findViewById(R.id.adobe_csdk_text_input_dialog_input)).setText(text);
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
    }

    /**
     * Without executePendingTransactions the show would only be queued, and getView would still be
     * null when the caller reads it.
     */
    private static DialogFragment show(FragmentActivity activity, DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void createsAFolderAndRefusesATakenName() throws Exception {
        TestCloud.start();
        // A PUT on a path ending in a slash creates the folder, the same way putPackage builds its
        // folders.
        TestCloud.call("PUT", "/cloud/default/files/Work/", null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Object> created = new ArrayList<>();
        // The dialog announces a new folder on the command bus with an AssetFolder as the data,
        // which is what created collects.
        AssetViewCommandBus.getInstance().register(AdobeAssetViewBrowserCommandName.ACTION_ASSETVIEW_NEWFOLDER_CREATED,
                (name, data) -> created.add(data));

        DialogFragment dialog = show(activity, CreateFolderDialogFactory.createDialog(new AssetFolder(URI.create("/Work/"))));
        // The create button starts disabled while the name field is empty.
        assertFalse(dialog.getView().findViewById(R.id.adobe_csdk_text_input_dialog_positive).isEnabled());
        type(dialog, "Holiday");
        click(dialog, R.id.adobe_csdk_text_input_dialog_positive);
        // Creation is asynchronous, so the test waits for the bus event.
        TestCloud.await(() -> !created.isEmpty());
        assertEquals("Holiday", ((AssetFolder) created.get(0)).getName());
        // The server's listing of /Work/ confirms that the folder exists, not just that the event
        // fired.
        assertTrue(TestCloud.call("GET", "/cloud/default/files/Work/", null).contains("\"name\":\"Holiday\""));

        // A second dialog for the same parent tries the same name; the dialog shows the
        // already-exists message in its error view.
        final DialogFragment again = show(activity, CreateFolderDialogFactory.createDialog(new AssetFolder(URI.create("/Work/"))));
        type(again, "Holiday");
        click(again, R.id.adobe_csdk_text_input_dialog_positive);
        final TextView error = (TextView) again.getView().findViewById(R.id.adobe_csdk_text_input_dialog_error);
        TestCloud.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.adobe_csdk_storage_create_folder_already_exists_error), error.getText().toString());

        // A slash is refused as an invalid character, and the same error view shows a different
        // message.
        type(again, "a/b");
        click(again, R.id.adobe_csdk_text_input_dialog_positive);
        TestCloud.await(() -> error.getText().toString().equals(activity.getString(R.string.adobe_csdk_common_error_folder_invalid_chars)));
    }

    @Test
    public void listsTheFailedUploadsWithTheirPreviews() throws Exception {
        // start returns the server's base URL, which builds the rendition URLs that each upload
        // entry carries.
        String base = TestCloud.start();
        TestCloud.call("PUT", "/cloud/default/files/beach.png", "image/png", TestCloud.png(600, 300, 0x00ff00));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<AdobeUploadAssetData> failed = new ArrayList<>();
        // Only beach.png exists on the server, so the preview request for gone.png finds nothing
        // and that row keeps no image.
        failed.add(new AdobeUploadAssetData("u1", "beach.png", new java.net.URL(base + "/cloud/default/rendition/beach.png?size=250")));
        failed.add(new AdobeUploadAssetData("u2", "gone.png", new java.net.URL(base + "/cloud/default/rendition/gone.png?size=250")));
        ErrorListDialogFragment dialog = new ErrorListDialogFragment();
        dialog.setFailedAssets(failed);
        show(activity, dialog);

        android.widget.ListView list = (android.widget.ListView) dialog.getView().findViewById(R.id.adobe_csdk_assetview_upload_error_detials_main_list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are fetched straight from the adapter, as a ListView would fetch them, so the list
        // needs no layout.
        final View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("gone.png", ((TextView) second.findViewById(R.id.adobe_csdk_assetview_upload_failed_asset_item_name)).getText().toString());
        final android.widget.ImageView image = (android.widget.ImageView) first.findViewById(R.id.adobe_csdk_assetview_upload_failed_asset_item_image);
        TestCloud.await(() -> bitmapOf(image) != null);
        // The preview comes from the size=250 rendition, so the 600-pixel-wide source arrives 250
        // pixels wide.
        assertEquals(250, bitmapOf(image).getWidth());
        assertEquals(null, bitmapOf((android.widget.ImageView) second.findViewById(R.id.adobe_csdk_assetview_upload_failed_asset_item_image)));
    }

    @Test
    public void aPreviewThatArrivesAfterTheListClosedIsStillDelivered() throws Exception {
        String base = TestCloud.start();
        TestCloud.call("PUT", "/cloud/default/files/beach.png", "image/png", TestCloud.png(600, 300, 0x00ff00));
        final android.graphics.Bitmap[] loaded = {null};
        // Clears the cache singleton first, so the load runs on a new instance.
        ThumbnailCache.clearInstance();
        ThumbnailCache.getInstance().loadThumbnail(new AdobeUploadAssetData("u3", "beach.png",
                new java.net.URL(base + "/cloud/default/rendition/beach.png?size=250")), bitmap -> loaded[0] = bitmap);
        // the failed-uploads dialog clears the cache when it closes
        ThumbnailCache.clearInstance();
        // The callback still receives the 250-pixel bitmap even though the instance that started
        // the load was cleared.
        TestCloud.await(() -> loaded[0] != null);
        assertEquals(250, loaded[0].getWidth());
    }

    /**
     * Returns null when no drawable is set; otherwise it casts the drawable to BitmapDrawable.
     */
    private static android.graphics.Bitmap bitmapOf(android.widget.ImageView image) {
        return image.getDrawable() != null ? ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    @Test
    public void createsRenamesAndDeletesALibrary() throws Exception {
        TestCloud.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Object> events = new ArrayList<>();
        // Library creation and the later edits are announced under separate bus names but feed one
        // list, so its size counts both kinds of event.
        AssetViewCommandBus.getInstance().register(AdobeAssetViewBrowserCommandName.ACTION_ASSETVIEW_LIBRARY_CREATED, (n, d) -> events.add(d));
        AssetViewCommandBus.getInstance().register(AdobeAssetViewBrowserCommandName.ACTION_LIBRARY_COMP_EDIT_COMPLTED, (n, d) -> events.add(d));

        DialogFragment create = show(activity, new CreateLibraryDialog());
        type(create, "Moodboard");
        click(create, R.id.adobe_csdk_text_input_dialog_positive);
        // The create event is already present right after the click, without waiting, and its data
        // is the new library's id as a String; the server listing is then polled until it contains
        // that id.
        assertEquals(1, events.size());
        final String id = (String) events.get(0);
        TestCloud.await(() -> TestCloud.call("GET", "/cloud/default/libraries", null).contains(id));

        // The library object is fetched from the shared LibraryStore by the id taken from the
        // event.
        AdobeAsset2 library = LibraryStore.getSharedInstance().getLibraryWithId(id);
        final List<Object> renamed = new ArrayList<>();
        LibraryEditRenameDialog rename = new LibraryEditRenameDialog();
        // The first source is null here; the callback records its boolean result, which is
        // asserted true after the rename click.
        rename.setSources(null, library, (o, ok) -> renamed.add(ok));
        rename.setDismissCallback(() -> renamed.add("dismissed"));
        show(activity, rename);
        // The rename field opens filled with the library's current name.
        assertEquals("Moodboard", ((EditText) rename.getView().findViewById(R.id.adobe_csdk_text_input_dialog_input)).getText().toString());
        type(rename, "Mood board");
        click(rename, R.id.adobe_csdk_text_input_dialog_positive);
        assertEquals(true, renamed.get(0));
        // The new name reaches the server asynchronously, so the library's record is polled.
        TestCloud.await(() -> TestCloud.call("GET", "/cloud/default/libraries/" + id, null).contains("Mood board"));

        LibraryEditConfirmDialog delete = new LibraryEditConfirmDialog();
        delete.setLibraryComposite(library);
        show(activity, delete);
        assertEquals(activity.getString(R.string.adobe_csdk_asset_view_library_composite_edit_delete_dialog_message),
                ((TextView) delete.getView().findViewById(R.id.adobe_csdk_alert_dialog_box_title_text)).getText().toString());
        // After the delete is confirmed, the test waits for a second bus event and then checks
        // that the id is gone from the server listing.
        delete.getView().findViewById(R.id.adobe_csdk_alert_dialog_box_positive_button).performClick();
        TestCloud.await(() -> events.size() == 2);
        assertFalse(TestCloud.call("GET", "/cloud/default/libraries", null).contains(id));
    }
}
