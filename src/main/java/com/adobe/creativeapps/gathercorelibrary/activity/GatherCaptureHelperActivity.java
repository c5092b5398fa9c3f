/*
 * Drives one capture request read from the launching intent. onCreate parses the intent into a
 * GatherCaptureMessage, finishing as cancelled if none results, builds a GatherCaptureHelper, and
 * subscribes to the message bus for captured bitmaps. Every onResume first sorts out camera
 * permission, then restoreCapture takes one of three paths. It delivers a bitmap held in
 * processing, calls onCaptureRequested when the capture is being resumed, or dispatches the input.
 * The input can be camera capture, a gallery asset, or a selection or stock asset loaded in the
 * background behind a non-cancelable progress dialog. The flags resumeCapture,
 * permissionResultPending and fromCloud carry state between these lifecycle steps.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageActionOptions;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageFactory;
import com.adobe.creativeapps.gathercorelibrary.helpers.GatherCaptureHelper;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.permissions.CameraPermissionHelper;
import com.adobe.creativeapps.gathercorelibrary.utils.BitmapLoadCallback;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherIntentHelper;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.AdobeStockMediaType;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.PickedItem;

import java.util.EnumSet;
import java.util.Observer;

/*
    This class takes the capture message passed in the intent and turns it into a bitmap that is
    handed to the onBitmapCaptured method.
 */
public abstract class GatherCaptureHelperActivity extends GatherBaseActivity {

    public GatherCaptureHelperActivity() {
        // resumeKey is final, so it has to be assigned here in the constructor even though it is
        // declared further down.
        resumeKey = "resume_capture";
    }

    private GatherCaptureHelper captureHelper;
    private GatherCaptureMessage captureInput;
    private Observer bitmapObserver;

    /**
     * restoreCapture reads this holder and clears it before use, so a held bitmap is delivered at
     * most once.
     */
    BitmapHolder processing;
    boolean captureRequested = false;

    private Toast toast;
    // Called when a bitmap was captured
    protected abstract void onBitmapCaptured(Bitmap bitmap);
    // Called when a saved capture is resumed
    protected abstract void onCaptureRequested();
    // Called when a cloud asset is selected as the capture input
    protected abstract void onAssetSelected(AdobeAsset2 capturedCloud, AdobeLibraryElement capturedResource);
    // Called from finish() to release allocated resources
    protected abstract void releaseCaptureResources();
    // Called when the capture input asks for the camera
    protected abstract void onCameraCapture();

    protected abstract String getCaptureTag();


    private com.adobe.creativesdk.foundation.SuccessCallback<String> permissionCallback;
    /**
     * This is true from onRequestPermissionsResult until the next onResume handles the result.
     */
    private boolean permissionResultPending = false;

    /*
        Holds a captured bitmap that is still to be handed on.
     */
    protected class BitmapHolder {
        public Bitmap bitmap;
    }

    /**
     * This is the Bundle key under which onSaveInstanceState stores the resume flag and onCreate
     * reads it back.
     */
    private final String resumeKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionResultPending = false;
        permissionCallback = new PermissionResultCallback(this);

        // First let's figure out what the activity has been asked to do in this invocation
        captureInput = GatherCaptureMessageFactory.getInstance().fromIntent(getIntent());
        if (captureInput == null) {
            finishWithoutCapture();
            return;
        }

        captureHelper = new GatherCaptureHelper(this, captureInput, getCaptureTag());

        // onSaveInstanceState always stores true, so a recreated activity resumes with
        // onCaptureRequested instead of dispatching the input again.
        resumeCapture = false;
        if (savedInstanceState != null) {
            resumeCapture = savedInstanceState.getBoolean(resumeKey, false);
        } else {
            resumeCapture = false;
        }

        // Registration is skipped when onCreate returned early, and the null check in
        // unregisterBitmapObserver covers that case.
        registerBitmapObserver();
        captureRequested = false;

    }

    private void finishWithoutCapture() {
        setResult(RESULT_CANCELED);
        finish();
    }



    // display error messages on top of an application page with no newBitmap
    public void showCaptureError(int errorCode, String message) {
        captureHelper.showError(errorCode, message);
    }

    public void stopCapture() {
        captureHelper.stop();
    }

    /**
     * super is not called, so the back key does not finish the activity by itself. It only asks
     * the helper to stop.
     */
    @Override
    public void onBackPressed() {
        stopCapture();
    }

    @Override
    public void finish() {
        // Resources are released before super.finish on every finish path, including
        // finishWithoutCapture from an early onCreate return.
        releaseCaptureResources();
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause marks the capture as resumed. An onActivityResult that arrives before the next
        // onResume can overwrite this flag.
        resumeCapture = true;
        CameraPermissionHelper.onActivityPaused();
    }

    private boolean resumeCapture = false;

    // Checks whether the capture message asked to use the camera as its resource
    protected boolean isCameraInput() { return captureInput.isCameraInput(); }

    // Checks whether the capture message asked to use the library as its resource
    protected boolean isGalleryInput() { return captureInput.isGalleryInput(); }

    // Checks whether the capture message asked to capture the input with the camera
    protected boolean isCaptureInputCamera() {
        boolean result = false;

        // A null options set leaves the result false.
        EnumSet<GatherCaptureMessageActionOptions> cameraOptions = captureInput.getActionOptions();
        if (cameraOptions != null) {
            result = cameraOptions.contains(GatherCaptureMessageActionOptions.ACTION_OPTION_CAPTURE_INPUT_CAMERA);
        }
        return result;
    }

    protected boolean isSelectionInput () { return GatherIntentHelper.isSelectionInput(captureInput); }
    protected boolean isStockInput() { return GatherIntentHelper.isStockInput(captureInput); }

    // Checks for a legacy input, i.e. old intent
    protected boolean isLegacyInput() { return GatherIntentHelper.isLegacyInput(captureInput); }

    // Checks for an asset input
    protected boolean isAdobeStockInput() { return GatherIntentHelper.isAdobeStockInput(captureInput); }

    // Returns the AdobeSelection Asset when available
    protected AdobeLibraryElement getPickedAsset() { return captureInput.getPickedAsset(); }

    // Returns an AdobeCloudAsset when we have one available or requested
    protected AdobeAsset2 getCloudAsset() { return captureInput.getCloudAsset(); }

    protected boolean hasCameraPermission() {
        // Only state 131 counts as missing permission, and every other state is treated as
        // granted.
        return CameraPermissionHelper.getPermissionState(123, this) != 131;
    }

    protected boolean requestCameraPermission() {

        boolean handled = false;

        // States 101, 112 and 131 all lead to the same request and return true. Any other state
        // returns false, meaning nothing was asked.
        switch (CameraPermissionHelper.getPermissionState(123, this)) {
            case 101:
                CameraPermissionHelper.requestPermission(123, this, permissionCallback);
                handled = true;
                break;

            case 112:
                CameraPermissionHelper.requestPermission(123, this, permissionCallback);
                handled = true;
                break;

            case 131:
                CameraPermissionHelper.requestPermission(123, this, permissionCallback);
                handled = true;
                break;

            default:
                break;
        }

        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The never-ask-again flag is recorded only on API 23 and above, as the inverse of whether
        // a rationale should be shown.
        if (Build.VERSION.SDK_INT >= 23) {
            CameraPermissionHelper.setNeverAskAgain(!shouldShowRequestPermissionRationale("android.permission.CAMERA"));
        }
        // The grant results are not read here. The next onResume re-checks the state through
        // hasCameraPermission.
        permissionResultPending = true;
    }

    // generic alert dialog helper
    public void showAlertDialog(String title, String message) {
        String alertOk = getResources().getString(R.string.gather_common_ok);

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(alertOk, new AlertOkListener(this))
                .show();
    }

    public void showPermissionDeniedDialog() {
        String title = getResources().getString(R.string.gather_no_permissions_dialog_title);
        String msg = getResources().getString(R.string.gather_no_permissions_dialog_message);

        showAlertDialog(title, msg);
    }

    private boolean isCaptureResumed() {
        // A pending permission result suppresses the resume path, so restoreCapture dispatches the
        // input instead.
        return this.resumeCapture && !permissionResultPending;
    }

    protected void restoreCapture() {

        // A held bitmap takes priority over both resuming and dispatching. A holder with a null
        // bitmap is reported as a failed capture.
        if (processing != null) {
            Bitmap bitmap = processing.bitmap;
            processing = null;
            if (bitmap != null) {
                onBitmapReady(bitmap);
            } else {
                showCaptureFailed();
            }
            return;
        }

        if (isCaptureResumed()) {
            resumeCapture = false;
            onCaptureRequested();
        } else {
            dispatchCaptureInput();
        }
        }

    @Override
    protected void onResume() {
        super.onResume();

        // Trace: the first onResume sees state 101, so it requests permission and clears the flag.
        // The prompt pauses the activity, which sets resumeCapture to true. The result then sets
        // the flag to true. On the next onResume permission is granted, and because the flag is
        // still true inside restoreCapture, it dispatches the input rather than resuming. Only
        // then is the flag cleared.
        if (permissionResultPending) {
            if (hasCameraPermission()) {
                restoreCapture();
            } else {
                showPermissionDeniedDialog();
            }
            permissionResultPending = false;
        } else if (requestCameraPermission()) {
            // we'll handle this in a little bit
            permissionResultPending = false;
        } else {
            restoreCapture(); // we didn't ask for permissions
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This is always stored as true, whatever the current capture state.
        outState.putBoolean(resumeKey, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result first. Only when it does not handle it is resumeCapture
        // recomputed, and because this runs before onResume, that value replaces the true set in
        // onPause.
        if (!captureHelper.handleActivityResult(requestCode, resultCode, data)) {
            resumeCapture = captureHelper.shouldResumeCapture(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void registerBitmapObserver()
    {
        bitmapObserver = new CaptureBitmapObserver(this);
        // The topic string must match the one used in unregisterBitmapObserver, or the observer
        // stays registered.
        EventBus.getInstance().subscribe("subapp_newbitmap_input_captured", bitmapObserver );
    }

    private void unregisterBitmapObserver() {
        if ( null != bitmapObserver) {
            EventBus.getInstance().unsubscribe("subapp_newbitmap_input_captured", bitmapObserver);
        }
        bitmapObserver  = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBitmapObserver();
    }

    // Dispatches the capture behaviour requested by the capture message
    protected void dispatchCaptureInput() {
        // Camera input takes precedence over gallery input, and a message that is neither does
        // nothing.
        if (isCameraInput()) {
            handleCameraInput();
        }
        else if (isGalleryInput()) {
            onAssetSelected(getCloudAsset(), getPickedAsset());
        }
    }

    boolean wasStopped;

    @Override
    protected void onStart() {
        super.onStart();
        wasStopped = false;
    }

    private void handleCameraInput() {

        // Camera input without the capture option loads an asset only when it is an Adobe Stock
        // input. Otherwise it does nothing.
        if (!isCaptureInputCamera()) {

            if (isAdobeStockInput()) {
                loadSelectedAsset();
            }

            return;
        }

        onCameraCapture();
    }

    @Override
    protected  void onProgressDismissed() {
        captureRequested = true;
        showCaptureMessage("camera");
    }

    private void loadSelectedAsset() {

        // Because the dialog is non-cancelable, the base class attaches its dismiss callback. Each
        // branch below either starts a load or dismisses the dialog itself.
        showProgress(R.string.cc_loading_message, false);

        ThumbnailRequest helper = GatherLibUtils.getBitmapLoadOptions();
        AssetLoadCallback callback = new AssetLoadCallback(this);

        if (isSelectionInput()) {

            PickedItem asset = captureInput.getSelectionAsset();
            // fromCloud is set only here and never reset in this class, so it decides the failure
            // message for the rest of this activity's life.
            if (com.adobe.creativelib.sdkcommon.utils.ImageLoader.isCloudFile(asset)) {
                fromCloud = true;
            }
            loadBitmapFromAsset(asset, helper, callback);

        } else if (isStockInput()) {
            loadBitmapFromStockAsset(captureInput.getStockAsset(), helper, callback);
        } else if (isLegacyInput()) {

            // An unsupported legacy stock asset closes the progress dialog at once and shows the
            // unsupported-media dialog instead of loading.
            if (isSupportedStockAsset(captureInput.getLegacyStockAsset())) {
                loadBitmapFromStockAsset(captureInput.getLegacyStockAsset(), helper, callback);
            } else {
                dismissProgress();
                showUnsupportedMediaDialog();
            }

        } else {
            // An input of none of the three kinds just closes the progress dialog without loading
            // anything.
            dismissProgress();
        }

    }

    private void showUnsupportedMediaDialog() {
        String title = getResources().getString(R.string.gather_no_permissions_dialog_title);
        String msg = getResources().getString(R.string.gather_media_type_non_supported);

        showAlertDialog(title, msg);
    }

    protected boolean isSupportedStockAsset(AdobeStockAsset stockAsset) {
        // The asset must be licensed and the media type must be photo.
        return (stockAsset.isLicensed() && AdobeStockMediaType.ADOBE_STOCK_ASSET_MEDIA_TYPE_PHOTO.getValue().equals(stockAsset.getContentType()));

    }

    // Stores a captured bitmap on the capture message
    protected void setCapturedBitmap( Bitmap bitmap) {
        // A null bitmap is ignored, so any bitmap already stored on the message stays.
        if (bitmap != null) {
            captureInput.setBitmap(bitmap);
        }
    }

    @Override
    protected void onStop() {
        if (toast != null) {
            toast.cancel();
        }
        wasStopped = true;
        super.onStop();
    }

    protected void loadBitmapFromUri(Uri bitmapUri, ThumbnailRequest bitmapUtils, BitmapLoadCallback callback) {
        // Plain execute runs this task on AsyncTask's serial executor, while selection assets
        // below use the thread pool.
        new GatherLibUtils.BitmapFromImageUriBackgroundTask(bitmapUtils, callback).execute(bitmapUri);
    }
    private void loadBitmapFromAsset(PickedItem cloudAsset, ThumbnailRequest bitmapUtils, BitmapLoadCallback callback) {
        new GatherLibUtils.BitmapFromSelectionAssetBackgroundTask(bitmapUtils, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cloudAsset);
    }
    private void loadBitmapFromStockAsset(AdobeStockAsset stockAsset, ThumbnailRequest bitmapUtils,BitmapLoadCallback callback) {
        GatherLibUtils.loadBitmapFromStockAsset(stockAsset, bitmapUtils, callback);
    }


    // set when the selection asset is of a kind whose failure is reported as an unsupported media type
    private boolean fromCloud;

    protected void showCaptureFailed() {
        dismissProgress();
        // fromCloud picks the unsupported-media dialog. Otherwise the helper shows error code 1
        // with the generic failure text.
        if (fromCloud) {
            showUnsupportedMediaDialog();
        } else {
            showCaptureError(1, getString(R.string.gather_image_process_failed));
        }
    }

    final void onBitmapReady(Bitmap bitmap) {
        // The progress dialog is closed before the bitmap is handed to the subclass.
        dismissProgress();
        onBitmapCaptured(bitmap);
    }

    protected void showCaptureMessage(String message) {
        captureHelper.showMessage(message);
    }

}
