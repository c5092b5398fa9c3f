/*
 * The capture input screen that a sub-app starts with a capture message: the camera or the gallery
 * (by intent), a selected or stock asset, or an element picked from a library. The captured image
 * becomes an element of the message's library (the current library when it names none) once the
 * libraries have loaded, and the save screen opens on it: saved there, the element keeps the name given to it; cancelled, it is
 * taken out of the library again (an element picked as the input stays). The save screen's answer is this screen's answer.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.helpers.GatherCaptureHelper;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherIntentHelper;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import java.io.ByteArrayOutputStream;
import java.util.Observable;
import java.util.Observer;

public class GatherCaptureActivity extends GatherCaptureImportOptionsHelperActivity {
    static final int REQUEST_SAVE = 3103;
    static final String IMAGE_ELEMENT_TYPE = "application/vnd.adobe.element.image+dcx";

    /** The element that this capture made, taken out again when its save is cancelled. */
    private AdobeLibraryElement captured;
    /** Waits for the libraries' load when an image comes before the message's library is known. */
    private Observer libraryLoaded;

    @Override
    protected String getCaptureTag() {
        return "gather_capture";
    }

    @Override
    protected void onCameraCapture() {
        GatherCaptureHelper.startCamera(this);
    }

    /** A picked element goes on to the save screen; with none picked, the gallery is opened. */
    @Override
    protected void onAssetSelected(AdobeAsset2 library, AdobeLibraryElement element) {
        if (element != null) {
            GatherCaptureMessageFactory.getInstance().fromIntent(getIntent()).setElement(element);
            openSaveScreen();
        } else {
            GatherCaptureHelper.startGallery(this);
        }
    }

    @Override
    protected void onBitmapCaptured(final Bitmap bitmap) {
        setCapturedBitmap(bitmap);
        GatherCaptureMessage message = GatherCaptureMessageFactory.getInstance().fromIntent(getIntent());
        AdobeAsset2 library = message.getLibrary();
        if (library == null) {
            libraryLoaded = new Observer() {
                @Override
                public void update(Observable observable, Object event) {
                    EventBus.getInstance().unsubscribe("gather_libmgr_sync_complete", this);
                    libraryLoaded = null;
                    onBitmapCaptured(bitmap);
                }
            };
            EventBus.getInstance().subscribe("gather_libmgr_sync_complete", libraryLoaded);
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        AdobeLibraryElement element = LibraryStore.getSharedInstance().addElement(library,
                getString(R.string.gather_capture_element_name), IMAGE_ELEMENT_TYPE, png.toByteArray(), "image/png", null, null);
        captured = element;
        message.setLibrary(library);
        message.setElement(element);
        if (message.getSourceImageUri() == null) {
            // the camera's image is kept as the source image; the save screen opens on it once written
            final String directory = getCacheDir().getPath();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Uri uri = GatherLibUtils.saveBitmap(bitmap, directory, "capture", Bitmap.CompressFormat.PNG);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            message.setSourceImageUri(uri);
                            openSaveScreen();
                        }
                    });
                }
            }).start();
        } else {
            openSaveScreen();
        }
    }

    private void openSaveScreen() {
        Intent save = new Intent(this, GatherLibraryAssetSaveActivity.class);
        GatherIntentHelper.copyCaptureMessage(getIntent(), save);
        startActivityForResult(save, REQUEST_SAVE);
    }

    /** The capture goes on: a bitmap is on its way, or another screen answered. */
    @Override
    protected void onCaptureRequested() {
    }

    /** Nothing is held beyond the capture message. */
    @Override
    protected void releaseCaptureResources() {
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unsubscribe("gather_libmgr_sync_complete", libraryLoaded);
        super.onDestroy();
    }

    @Override
    protected void finishWithoutCapture() {
        stopCapture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SAVE && resultCode == RESULT_OK) {
            GatherCaptureMessage saved = GatherCaptureMessageFactory.getInstance().fromIntent(data);
            AdobeLibraryElement element = saved.getElement();
            GatherCaptureMessageStatus status = saved.getStatus();
            if (element != null && status != null) {
                if (status.code == GatherCaptureMessageStatus.Code.SUCCESS) {
                    LibraryStore.getSharedInstance().renameElement(saved.getLibrary(), element, element.getName(), null, null);
                } else if (status.code == GatherCaptureMessageStatus.Code.CANCELLED && captured != null
                        && element.getElementId().equals(captured.getElementId())) {
                    LibraryStore.getSharedInstance().removeElement(saved.getLibrary(), element, null, null);
                }
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
