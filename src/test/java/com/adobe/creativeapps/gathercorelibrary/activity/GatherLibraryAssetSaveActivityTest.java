/*
 * Drives a camera capture across two screens. The capture screen starts from a camera capture
 * message, receives a bitmap as the camera's result, and then starts the save screen. The save
 * screen is built from that very intent, shows the default name and the images, and answers with a
 * success message once the done item is clicked. Feeding that answer back to the capture screen
 * finishes it, and the server then lists the element under the new name. Both screens and every
 * assertion read the one "Moodboard" library on the test server.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionOptions;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionType;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativesdk.foundation.server.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatherLibraryAssetSaveActivityTest {

    @Test
    public void aCameraPictureIsShownAndSavedInTheCurrentLibraryUnderTheNameGivenOnTheSaveScreen() throws Exception {
        // startLibraries returns only once "Moodboard" is the current library, so the capture
        // screen finds a library already chosen.
        GatherScreensTestSupport.startLibraries();
        // Granted before the activity is built, because setup() runs the screen's creation at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GatherCaptureActivity capture = Robolectric.buildActivity(GatherCaptureActivity.class,
                GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_CAPTURE,
                        GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_CAMERA)).setup().get();
        // the camera hands back its picture
        shadowOf(capture).receiveResult(GatherScreensTestSupport.nextStarted(capture), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The intent is kept and not only inspected, because it is later the request that the save
        // screen's answer is delivered against.
        Intent save = GatherScreensTestSupport.nextStarted(capture);
        // serverNames joins names with commas, so equality with "Capture" means the library holds
        // exactly one element, with the default name.
        TestCloud.await(() -> GatherScreensTestSupport.serverNames("Moodboard").equals("Capture"));

        // Built from the intent the capture screen started, as the system would deliver it.
        final GatherLibraryAssetSaveActivity screen = Robolectric.buildActivity(GatherLibraryAssetSaveActivity.class, save).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.saveui_asset_name);
        assertEquals("Capture", name.getText().toString());
        // The preview loads asynchronously, so it is awaited rather than asserted.
        TestCloud.await(() -> ((ImageView) screen.findViewById(R.id.saveui_preview)).getDrawable() != null);
        // the camera's picture is shown as the source image
        TestCloud.await(() -> ((ImageView) screen.findViewById(R.id.saveui_src_image)).getDrawable() != null);
        // The new name must be in the field before done is clicked, since the answer is built on
        // that click.
        name.setText("Leaf");
        shadowOf(screen).clickMenuItem(R.id.edit_info_done);
        assertTrue(screen.isFinishing());
        Intent answer = shadowOf(screen).getResultIntent();
        // The result intent is parsed back through the same message factory the screens use, and
        // its status code is checked.
        assertEquals(GatherCaptureMessageStatus.Code.SUCCESS, GatherCaptureMessageFactory.getInstance().fromIntent(answer).getStatus().code);

        // the capture screen keeps the element under its new name and answers its caller
        shadowOf(capture).receiveResult(save, Activity.RESULT_OK, answer);
        assertTrue(capture.isFinishing());
        // Exactly "Leaf" means the one element was renamed; adding a second element would give
        // "Capture,Leaf".
        TestCloud.await(() -> GatherScreensTestSupport.serverNames("Moodboard").equals("Leaf"));
    }
}
