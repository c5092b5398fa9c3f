/*
 * Drives the capture activity through each kind of input against the test cloud, one screen after
 * another on the same library. The inputs are a cold-started camera, a gallery pick, a cancelled
 * camera, a stock asset and a cloud file handed in as a selection; each either opens the save
 * screen or ends cancelled. The Moodboard library's element count on the server goes 1, 2, back to
 * 1 after the cancelled save, then 2, then 3. A second test runs the background task that writes a
 * bitmap to a PNG file and reports its Uri.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionOptions;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionType;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.UriResultCallback;
import com.adobe.creativesdk.foundation.server.TestCloud;

import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.server.StockServer;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.PickedFile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GatherCaptureActivityTest {

    @Test
    public void galleryCameraStockAndSelectionInputsLeadToTheSaveScreenAndACancelledSaveDropsTheElement() throws Exception {
        GatherScreensTestSupport.startServer();
        // The camera paths below expect the camera request as the screen's first started activity,
        // so the permission is granted beforehand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // camera, started cold (the first gather screen of the process, the library browser never run),
        // answering at once, before the libraries have loaded: once they have, the image becomes an
        // element of the current library and the save screen opens on it
        ActivityController<GatherCaptureActivity> coldScreen = Robolectric.buildActivity(GatherCaptureActivity.class,
                GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_CAPTURE,
                        GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_CAMERA)).setup();
        GatherCaptureActivity cold = coldScreen.get();
        // Answers the first started request at once with a bitmap in the data extra, the
        // small-bitmap form of a camera result.
        shadowOf(cold).receiveResult(GatherScreensTestSupport.nextStarted(cold), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
        Intent coldSave = GatherScreensTestSupport.nextStarted(cold);
        assertEquals(GatherLibraryAssetSaveActivity.class.getName(), coldSave.getComponent().getClassName());
        // The save message names the library the element went to.
        assertEquals("Moodboard", GatherCaptureMessageFactory.getInstance().fromIntent(coldSave).getLibrary().getName());
        // The upload runs in the background; the count of 1 is the camera image.
        TestCloud.await(() -> GatherScreensTestSupport.serverElements("Moodboard").length() == 1);
        // Takes the screen through the rest of its lifecycle before the next input is tried.
        coldScreen.pause().stop().destroy();

        // gallery: the picked image becomes an element of the current library, and the save screen opens on it
        ActivityController<GatherCaptureActivity> galleryScreen = Robolectric.buildActivity(GatherCaptureActivity.class,
                GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_EDIT)).setup();
        GatherCaptureActivity gallery = galleryScreen.get();
        // With ACTION_EDIT and no input option, the screen asks for any image through
        // ACTION_GET_CONTENT.
        Intent galleryRequest = GatherScreensTestSupport.nextStarted(gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, galleryRequest.getAction());
        assertEquals("image/*", galleryRequest.getType());
        shadowOf(gallery).receiveResult(galleryRequest, Activity.RESULT_OK, GatherScreensTestSupport.pickedImage());
        Intent save = GatherScreensTestSupport.nextStarted(gallery);
        assertEquals(GatherLibraryAssetSaveActivity.class.getName(), save.getComponent().getClassName());
        final GatherCaptureMessage saved = GatherCaptureMessageFactory.getInstance().fromIntent(save);
        assertEquals(ServiceLocator.getLibrary(), saved.getLibrary());
        assertEquals("Capture", saved.getElement().getName());
        // Waits for the second element and for its one representation, the uploaded image.
        TestCloud.await(() -> GatherScreensTestSupport.serverElements("Moodboard").length() == 2
                && GatherScreensTestSupport.serverElements("Moodboard").getJSONObject(1).getJSONArray("representations").length() == 1);
        // cancelled on the save screen, the captured element is taken out again
        GatherLibraryAssetSaveActivity saveScreen = Robolectric.buildActivity(GatherLibraryAssetSaveActivity.class, save).setup().get();
        // Going back on the save screen gives a CANCELLED result message.
        saveScreen.onBackPressed();
        Intent cancelled = shadowOf(saveScreen).getResultIntent();
        assertEquals(GatherCaptureMessageStatus.Code.CANCELLED,
                GatherCaptureMessageFactory.getInstance().fromIntent(cancelled).getStatus().code);
        // The cancelled result is handed back to the gallery screen, which finishes; the element
        // is then removed on the server, bringing the count back to 1.
        shadowOf(gallery).receiveResult(save, Activity.RESULT_OK, cancelled);
        assertTrue(gallery.isFinishing());
        TestCloud.await(() -> GatherScreensTestSupport.serverElements("Moodboard").length() == 1);
        galleryScreen.pause().stop().destroy();

        // camera: the camera app is asked for a picture; cancelled there, the capture ends cancelled
        ActivityController<GatherCaptureActivity> cameraScreen = Robolectric.buildActivity(GatherCaptureActivity.class,
                GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_CAPTURE,
                        GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_CAMERA)).setup();
        GatherCaptureActivity camera = cameraScreen.get();
        Intent cameraRequest = GatherScreensTestSupport.nextStarted(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraRequest.getAction());
        // RESULT_CANCELED with no data, as when the user backs out of the camera app.
        shadowOf(camera).receiveResult(cameraRequest, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        GatherCaptureMessage answer = GatherCaptureMessageFactory.getInstance().fromIntent(shadowOf(camera).getResultIntent());
        assertEquals(GatherCaptureMessageStatus.Code.CANCELLED, answer.getStatus().code);
        cameraScreen.pause().stop().destroy();

        // stock: the selected stock asset's image is fetched from the stock service
        StockServer.start();
        // A minimal stock asset with only an id and a photo content type.
        Intent stockMessage = GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_CAPTURE,
                GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_STOCK_ASSETSELECTION)
                .putExtra(GatherCaptureMessage.KEY_STOCK_ASSET, new AdobeStockAsset(new JSONObject("{\"id\":\"1\",\"content_type\":\"photo\"}")));
        GatherCaptureActivity stock = Robolectric.buildActivity(GatherCaptureActivity.class, stockMessage).setup().get();
        Intent stockSave = GatherScreensTestSupport.nextStarted(stock);
        assertEquals(GatherLibraryAssetSaveActivity.class.getName(), stockSave.getComponent().getClassName());
        // The stock image becomes the second element, after the cold camera's.
        TestCloud.await(() -> GatherScreensTestSupport.serverElements("Moodboard").length() == 2);

        // a cloud file picked by the caller, handed in (as any extra, through a parcel) as the selection
        TestCloud.call("PUT", "/cloud/default/files/beach.png", "image/png", TestCloud.png(60, 30, 0x00ff00));
        AdobeAssetFile file = new AdobeAssetFile(new JSONObject().put("name", "beach.png").put("path", "/beach.png").put("type", "image/png"), null);
        Intent selection = GatherScreensTestSupport.message(GatherCaptureActivity.class, GatherCaptureMessageActionType.ACTION_CAPTURE,
                GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_CCFILES_ASSETSELECTION)
                .putExtra(GatherCaptureMessage.KEY_SELECTION_ASSET, new PickedFile(file));
        // Writing the intent to a parcel and reading it back makes the selection arrive in its
        // parcelled form. Rewinding to position 0 is needed, or the read would start past the
        // written data.
        Parcel parcel = Parcel.obtain();
        selection.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GatherCaptureActivity picked = Robolectric.buildActivity(GatherCaptureActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        Intent selectionSave = GatherScreensTestSupport.nextStarted(picked);
        assertEquals(GatherLibraryAssetSaveActivity.class.getName(), selectionSave.getComponent().getClassName());
        // The file's image is added as the third element.
        TestCloud.await(() -> GatherScreensTestSupport.serverElements("Moodboard").length() == 3);
    }

    @Test
    public void aCapturedBitmapIsSavedToAFileInTheBackground() throws Exception {
        // A one-element array lets the anonymous callback hand the Uri back to the test.
        final Uri[] saved = new Uri[1];
        // Saves under the cache directory with the base name capture, as PNG; the 20 by 10 bitmap
        // to write is passed to execute.
        new GatherLibUtils.SaveImageToFileBackGroundTask(RuntimeEnvironment.getApplication().getCacheDir().getPath(), "capture",
                Bitmap.CompressFormat.PNG, new UriResultCallback() {
                    @Override
                    public void onSuccess(Uri uri) {
                        saved[0] = uri;
                    }

                    @Override
                    public void onFailure() {
                    }
                }).execute(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        // The callback comes asynchronously, so the test waits for it before checking the file.
        TestCloud.await(() -> saved[0] != null);
        // The file at the Uri's path must hold some bytes.
        assertTrue(new File(saved[0].getPath()).length() > 0);
    }
}
