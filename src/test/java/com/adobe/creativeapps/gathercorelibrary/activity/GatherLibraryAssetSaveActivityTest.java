package com.adobe.creativeapps.gathercorelibrary.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionType;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativesdk.foundation.server.TestCloud;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatherLibraryAssetSaveActivityTest {

    @Test
    public void aCapturedElementIsSavedUnderItsNameOrMovedToAnotherLibrary() throws Exception {
        GatherScreensTestSupport.startLibraries();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<GatherCaptureActivity> captureScreen = Robolectric.buildActivity(GatherCaptureActivity.class,
                GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_EDIT)).setup();
        GatherCaptureActivity capture = captureScreen.get();
        shadowOf(capture).receiveResult(GatherScreensTestSupport.nextStarted(capture), Activity.RESULT_OK, GatherScreensTestSupport.pickedImage());
        Intent save = GatherScreensTestSupport.nextStarted(capture);
        TestCloud.await(() -> GatherScreensTestSupport.serverNames("Moodboard").equals("Capture"));

        final GatherLibraryAssetSaveActivity screen = Robolectric.buildActivity(GatherLibraryAssetSaveActivity.class, save).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.saveui_asset_name);
        assertEquals("Capture", name.getText().toString());
        TestCloud.await(() -> ((ImageView) screen.findViewById(R.id.saveui_preview)).getDrawable() != null);
        name.setText("Leaf");
        shadowOf(screen).clickMenuItem(R.id.edit_info_done);
        assertTrue(screen.isFinishing());
        Intent answer = shadowOf(screen).getResultIntent();
        assertEquals(GatherCaptureMessageStatus.Code.SUCCESS, GatherCaptureMessageFactory.getInstance().getMessageFromIntent(answer).getStatus().code);

        TestCloud.await(() -> GatherScreensTestSupport.serverNames("Moodboard").equals("Leaf"));
        shadowOf(capture).receiveResult(save, Activity.RESULT_OK, answer);
        assertTrue(capture.isFinishing());
        captureScreen.pause().stop().destroy();

        // the next capture goes to another library through the save screen's "move to" chooser
        LibraryStore.getSharedInstance().createLibrary("Textures");
        TestCloud.await(() -> TestCloud.call("GET", "/cloud/default/libraries", null).contains("Textures"));
        GatherCaptureActivity next = Robolectric.buildActivity(GatherCaptureActivity.class,
                GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_EDIT)).setup().get();
        shadowOf(next).receiveResult(GatherScreensTestSupport.nextStarted(next), Activity.RESULT_OK, GatherScreensTestSupport.pickedImage());
        Intent moveSave = GatherScreensTestSupport.nextStarted(next);
        TestCloud.await(() -> GatherScreensTestSupport.serverNames("Moodboard").equals("Leaf,Capture"));
        final GatherLibraryAssetSaveActivity moveScreen = Robolectric.buildActivity(GatherLibraryAssetSaveActivity.class, moveSave).setup().get();
        moveScreen.findViewById(R.id.save_edit_moveToButton).performClick();
        RecyclerView libraries = (RecyclerView) moveScreen.findViewById(R.id.libaries_list_recycler_view);
        libraries.measure(0, 0);
        libraries.layout(0, 0, 480, 800);
        for (int i = 0; i < libraries.getChildCount(); i++) {
            if (((TextView) libraries.getChildAt(i).findViewById(R.id.lib_name)).getText().toString().equals("Textures")) {
                libraries.getChildAt(i).performClick();
            }
        }
        assertEquals("Textures", ((TextView) moveScreen.findViewById(R.id.saveui_library_name)).getText().toString());
        shadowOf(moveScreen).clickMenuItem(R.id.edit_info_done);
        TestCloud.await(() -> moveScreen.isFinishing());
        TestCloud.await(() -> GatherScreensTestSupport.serverNames("Textures").equals("Capture")
                && GatherScreensTestSupport.serverNames("Moodboard").equals("Leaf"));
        assertEquals(GatherCaptureMessageStatus.Code.SUCCESS,
                GatherCaptureMessageFactory.getInstance().getMessageFromIntent(shadowOf(moveScreen).getResultIntent()).getStatus().code);
    }
}
