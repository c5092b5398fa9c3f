/*
 * Drives the outside screens of a capture: starts the camera or the gallery by intent, loads the
 * image that they hand back and posts it on the event bus ("subapp_newbitmap_input_captured"), where
 * the capture screen picks it up; shows messages and errors, and ends the capture with its status.
 */
package com.adobe.creativeapps.gathercorelibrary.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.utils.BitmapLoadCallback;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherIntentHelper;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;

public class GatherCaptureHelper {
    public static final int REQUEST_CAMERA = 3101;
    public static final int REQUEST_GALLERY = 3102;

    private final Activity activity;
    private final GatherCaptureMessage message;
    private final String tag;

    public GatherCaptureHelper(Activity activity, GatherCaptureMessage message, String tag) {
        this.activity = activity;
        this.message = message;
        this.tag = tag;
    }

    public static void startCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public static void startGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /** Takes the camera's or the gallery's answer; false for any other request. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            stop();
        } else if (data.getData() != null) {
            final Uri uri = data.getData();
            message.setSourceImageUri(uri);
            new GatherLibUtils.BitmapFromImageUriBackgroundTask(GatherLibUtils.getBitmapLoadOptions(), new BitmapLoadCallback() {
                @Override
                public void onFailure() {
                    postBitmap(null);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    postBitmap(bitmap);
                }
            }).execute(uri);
        } else {
            // a camera that was given no file to write hands back a small bitmap
            postBitmap((Bitmap) data.getParcelableExtra("data"));
        }
        return true;
    }

    private void postBitmap(Bitmap bitmap) {
        EventBus.getInstance().publish(new CacheEvent("subapp_newbitmap_input_captured", bitmap));
    }

    /** Another screen's answer came while a capture was under way: go on with it unless it was cancelled. */
    public boolean shouldResumeCapture(int requestCode, int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK;
    }

    public void showMessage(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** Tells of the error and ends the capture with the error status. */
    public void showError(int errorCode, String text) {
        showMessage(text);
        GatherIntentHelper.setErrorStatus(message, tag + " " + errorCode + ": " + text);
        finish();
    }

    /** Ends the capture as cancelled. */
    public void stop() {
        GatherIntentHelper.setCancelledStatus(message);
        finish();
    }

    private void finish() {
        Intent result = new Intent();
        GatherIntentHelper.copyCaptureMessage(activity.getIntent(), result);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
