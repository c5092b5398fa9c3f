/*
 * Walks one image element through the edit-info screen and the save screen against the test cloud.
 * It adds an element named Leaf to the current library. It then reopens the edit-info screen on
 * one intent to rename it, share it publicly with tags and share it by link, each time checking
 * that the reopened screen shows what was saved. Next it moves the element into a new library with
 * the save screen's move-to chooser. Finally it swaps in an asset mover that reports success
 * without moving, and expects the save to end in error.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionOptions;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionType;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetMover;
import com.adobe.creativeapps.gathercorelibrary.subapp.LibraryRepository;
import com.adobe.creativeapps.gathercorelibrary.subapp.SubAppConfig;
import com.adobe.creativeapps.gathercorelibrary.views.GatherCheckedButtonSubHeaderView;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatherAssetEditInfoActivityTest {

    @Test
    public void anElementIsRenamedSharedInPublicWithTagsOrByLinkAndMovedToAnotherLibrary() throws Exception {
        GatherScreensTestSupport.startLibraries();
        AdobeAsset2 moodboard = ServiceLocator.getLibrary();
        // A 20 by 20 green PNG added as an image element.
        AdobeLibraryElement leaf = LibraryStore.getSharedInstance().addElement(moodboard, "Leaf", GatherCaptureActivity.IMAGE_ELEMENT_TYPE,
                TestCloud.png(20, 20, 0x00ff00), "image/png", null, null);
        // The element reaches the server in the background; this waits until the server shows it.
        TestCloud.await(() -> GatherScreensTestSupport.serverNames("Moodboard").equals("Leaf"));

        // rename on the edit-info screen
        Intent edit = GatherScreensTestSupport.message(GatherAssetEditInfoActivity.class, GatherCaptureMessageActionType.ACTION_INFO_EDIT,
                GatherCaptureMessageActionOptions.ACTION_OPTION_EDIT_INPUT_IMAGE_LIBRARY_ELEMENT)
                .putExtra(GatherCaptureMessage.KEY_LIBRARY_ID, moodboard.getLibraryId())
                .putExtra(GatherCaptureMessage.KEY_INPUT_ELEMENT_ID, leaf.getElementId());
        GatherAssetEditInfoActivity screen = open(edit);
        assertEquals("Moodboard", ((TextView) screen.findViewById(R.id.saveui_library_name)).getText().toString());
        // A new element starts private, and the edit-info screen hides the move button.
        assertTrue(option(screen, R.id.privateAssetContainer).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.save_edit_moveToButton).getVisibility());
        EditText name = (EditText) screen.findViewById(R.id.saveui_asset_name);
        assertEquals("Leaf", name.getText().toString());
        // renamed, still private
        name.setText("Stone");
        // The done item saves and finishes the screen with a success message as its result.
        shadowOf(screen).clickMenuItem(R.id.edit_info_done);
        assertTrue(screen.isFinishing());
        assertEquals(GatherCaptureMessageStatus.Code.SUCCESS,
                GatherCaptureMessageFactory.getInstance().fromIntent(shadowOf(screen).getResultIntent()).getStatus().code);
        // The rename reaches the server in the background.
        TestCloud.await(() -> GatherScreensTestSupport.serverNames("Moodboard").equals("Stone"));

        // shared in public with tags, shown so again
        screen = open(edit);
        // Reopening on the same intent loads the element afresh, so the fields show what the
        // server kept.
        assertEquals("Stone", ((EditText) screen.findViewById(R.id.saveui_asset_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.publicLinkContainer).getVisibility());
        // Choosing public sharing shows the tags field.
        option(screen, R.id.publicLinkContainer).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tagsLayout).getVisibility());
        ((EditText) screen.findViewById(R.id.tags)).setText("stone, grey");
        shadowOf(screen).clickMenuItem(R.id.edit_info_done);
        screen = open(edit);
        assertTrue(option(screen, R.id.publicLinkContainer).isChecked());
        assertEquals("stone, grey", ((EditText) screen.findViewById(R.id.tags)).getText().toString());

        // shared by link, shown so again
        option(screen, R.id.linkOnlyContainer).performClick();
        shadowOf(screen).clickMenuItem(R.id.edit_info_done);
        screen = open(edit);
        // On reopening, link-only sharing is kept and the tags field is hidden again.
        assertTrue(option(screen, R.id.linkOnlyContainer).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.tagsLayout).getVisibility());

        // move to another library with the "move to" chooser of the save screen
        LibraryStore.getSharedInstance().createLibrary("Textures");
        // The library is created in the background; this waits until the server lists it.
        TestCloud.await(() -> TestCloud.call("GET", "/cloud/default/libraries", null).contains("Textures"));
        Intent save = GatherScreensTestSupport.message(GatherLibraryAssetSaveActivity.class, GatherCaptureMessageActionType.ACTION_CAPTURE)
                .putExtra(GatherCaptureMessage.KEY_LIBRARY_ID, moodboard.getLibraryId())
                .putExtra(GatherCaptureMessage.KEY_ELEMENT_ID, leaf.getElementId());
        final GatherLibraryAssetSaveActivity saveScreen = Robolectric.buildActivity(GatherLibraryAssetSaveActivity.class, save).setup().get();
        // The move button puts a chooser in an overlay whose first child holds one text row per
        // library.
        saveScreen.findViewById(R.id.save_edit_moveToButton).performClick();
        ViewGroup chooser = (ViewGroup) ((ViewGroup) saveScreen.findViewById(R.id.gather_edit_overlay)).getChildAt(0);
        for (int i = 0; i < chooser.getChildCount(); i++) {
            if (((TextView) chooser.getChildAt(i)).getText().toString().equals("Textures")) {
                chooser.getChildAt(i).performClick();
            }
        }
        // The choice closes the overlay and shows the new library as the target.
        assertNull(saveScreen.findViewById(R.id.gather_edit_overlay));
        assertEquals("Textures", ((TextView) saveScreen.findViewById(R.id.saveui_library_name)).getText().toString());
        shadowOf(saveScreen).clickMenuItem(R.id.edit_info_done);
        // The move and save run in the background. The test waits for the screen to finish, then
        // for the element to leave Moodboard and appear in Textures under its new name.
        TestCloud.await(() -> saveScreen.isFinishing());
        TestCloud.await(() -> GatherScreensTestSupport.serverNames("Textures").equals("Stone")
                && GatherScreensTestSupport.serverNames("Moodboard").isEmpty());
        GatherCaptureMessage answer = GatherCaptureMessageFactory.getInstance().fromIntent(shadowOf(saveScreen).getResultIntent());
        assertEquals(GatherCaptureMessageStatus.Code.SUCCESS, answer.getStatus().code);
        assertEquals("Textures", answer.getLibrary().getName());

        // moved by a sub-app's mover while the library service keeps the element where it was: the
        // service refuses the name in the other library, and the save screen ends in error
        SubAppConfig images = LibraryRepository.getInstance().findSubApp("images");
        AssetMover mover = images.assetMover;
        images.assetMover = new AssetMover() {
            @Override
            public void moveAsset(AdobeAsset2 from, AdobeLibraryElement element, AdobeAsset2 to, MoveCallback callback) {
                callback.onSuccess(element);
            }
        };
        try {
            // Starts from the library the element was moved to and moves it back to Moodboard.
            final GatherLibraryAssetSaveActivity refused = Robolectric.buildActivity(GatherLibraryAssetSaveActivity.class,
                    new Intent(save).putExtra(GatherCaptureMessage.KEY_LIBRARY_ID, answer.getLibrary().getLibraryId())).setup().get();
            refused.findViewById(R.id.save_edit_moveToButton).performClick();
            chooser = (ViewGroup) ((ViewGroup) refused.findViewById(R.id.gather_edit_overlay)).getChildAt(0);
            for (int i = 0; i < chooser.getChildCount(); i++) {
                if (((TextView) chooser.getChildAt(i)).getText().toString().equals("Moodboard")) {
                    chooser.getChildAt(i).performClick();
                }
            }
            shadowOf(refused).clickMenuItem(R.id.edit_info_done);
            TestCloud.await(() -> refused.isFinishing());
            // Unlike the first move, this save reports an error result.
            assertEquals(GatherCaptureMessageStatus.Code.ERROR,
                    GatherCaptureMessageFactory.getInstance().fromIntent(shadowOf(refused).getResultIntent()).getStatus().code);
        } finally {
            images.assetMover = mover;
        }
    }

    /** The edit-info screen started by the intent, once it shows the element's sharing. */
    private static GatherAssetEditInfoActivity open(Intent edit) throws Exception {
        // new Intent(edit) gives each screen its own copy of the request intent.
        final GatherAssetEditInfoActivity screen = Robolectric.buildActivity(GatherAssetEditInfoActivity.class, new Intent(edit)).setup().get();
        TestCloud.await(() -> screen.findViewById(R.id.marker_progress2).getVisibility() == View.GONE);
        return screen;
    }

    private static RadioButton option(GatherAssetEditInfoActivity screen, int row) {
        // The radio button inside one of the screen's sharing rows.
        return ((GatherCheckedButtonSubHeaderView) screen.findViewById(row)).getRadioButton();
    }
}
