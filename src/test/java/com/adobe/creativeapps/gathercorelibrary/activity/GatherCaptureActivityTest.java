package com.adobe.creativeapps.gathercorelibrary.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionOptions;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionType;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativesdk.foundation.server.TestCloud;

import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.server.StockServer;

import org.json.JSONObject;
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
public class GatherCaptureActivityTest {

    @Test
    public void cameraGalleryAndStockInputsLeadToTheSaveScreenAndACancelledSaveDropsTheElement() throws Exception {
        GatherScreensTestSupport.startLibraries();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // camera: the camera app is asked for a picture; cancelled there, the capture ends cancelled
        ActivityController<GatherCaptureActivity> cameraScreen = Robolectric.buildActivity(GatherCaptureActivity.class,
                GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_CAPTURE,
                        GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_CAMERA)).setup();
        GatherCaptureActivity camera = cameraScreen.get();
        Intent cameraRequest = GatherScreensTestSupport.nextStarted(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraRequest.getAction());
        shadowOf(camera).receiveResult(cameraRequest, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        GatherCaptureMessage answer = GatherCaptureMessageFactory.getInstance().fromIntent(shadowOf(camera).getResultIntent());
        assertEquals(GatherCaptureMessageStatus.Code.CANCELLED, answer.getStatus().code);
        cameraScreen.pause().stop().destroy();

        // gallery: the picked image becomes an element of the current library, and the save screen opens on it
        ActivityController<GatherCaptureActivity> galleryScreen = Robolectric.buildActivity(GatherCaptureActivity.class,
                GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_EDIT)).setup();
        GatherCaptureActivity gallery = galleryScreen.get();
        Intent galleryRequest = GatherScreensTestSupport.nextStarted(gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, galleryRequest.getAction());
        assertEquals("image/*", galleryRequest.getType());
        shadowOf(gallery).receiveResult(galleryRequest, Activity.RESULT_OK, GatherScreensTestSupport.pickedImage());
        Intent save = GatherScreensTestSupport.nextStarted(gallery);
        assertEquals(GatherLibraryAssetSaveActivity.class.getName(), save.getComponent().getClassName());
        final GatherCaptureMessage saved = GatherCaptureMessageFactory.getInstance().fromIntent(save);
        assertEquals(ServiceLocator.getLibrary(), saved.getLibrary());
        assertEquals("Capture", saved.getElement().getName());
        TestCloud.await(() -> GatherScreensTestSupport.serverElements("Moodboard").length() == 1
                && GatherScreensTestSupport.serverElements("Moodboard").getJSONObject(0).getJSONArray("representations").length() == 1);
        // cancelled on the save screen, the captured element is taken out again
        GatherLibraryAssetSaveActivity saveScreen = Robolectric.buildActivity(GatherLibraryAssetSaveActivity.class, save).setup().get();
        saveScreen.onBackPressed();
        Intent cancelled = shadowOf(saveScreen).getResultIntent();
        assertEquals(GatherCaptureMessageStatus.Code.CANCELLED,
                GatherCaptureMessageFactory.getInstance().fromIntent(cancelled).getStatus().code);
        shadowOf(gallery).receiveResult(save, Activity.RESULT_OK, cancelled);
        assertTrue(gallery.isFinishing());
        TestCloud.await(() -> GatherScreensTestSupport.serverElements("Moodboard").length() == 0);
        galleryScreen.pause().stop().destroy();

        // stock: the selected stock asset's image is fetched from the stock service
        StockServer.start();
        Intent stockMessage = GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_CAPTURE,
                GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_STOCK_ASSETSELECTION)
                .putExtra(GatherCaptureMessage.KEY_STOCK_ASSET, new AdobeStockAsset(new JSONObject("{\"id\":\"1\",\"content_type\":\"photo\"}")));
        GatherCaptureActivity stock = Robolectric.buildActivity(GatherCaptureActivity.class, stockMessage).setup().get();
        Intent stockSave = GatherScreensTestSupport.nextStarted(stock);
        assertEquals(GatherLibraryAssetSaveActivity.class.getName(), stockSave.getComponent().getClassName());
        TestCloud.await(() -> GatherScreensTestSupport.serverElements("Moodboard").length() == 1);
    }
}
