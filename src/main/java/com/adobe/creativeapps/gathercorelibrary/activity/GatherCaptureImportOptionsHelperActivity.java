/*
 * Adds two behaviours on top of the capture flow: an edit-info menu mode and an import-options
 * overlay. The menu callbacks check editInfoMode. When it is set, this class inflates and controls
 * the edit-info menu itself; otherwise it passes the call to the superclass. A back press first
 * tears down any overlay that is showing and ends through finishWithoutCapture. Only when there is
 * no overlay does it fall through to normal back handling.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.views.GatherImportOptionsOverlay;
import com.adobe.creativeapps.gathercorelibrary.views.GatherViewUtils;

public abstract class GatherCaptureImportOptionsHelperActivity extends GatherCaptureHelperActivity {

    private boolean editInfoMode = false;
    private boolean editInfoDoneEnabled = false;
    private GatherImportOptionsOverlay importOptionsOverlay;

    private ViewGroup unregisterBitmapObserver() {
        return GatherViewUtils.getRootView((Activity) this);
    }

    /**
     * Does nothing when no overlay is showing. Otherwise it detaches the overlay from the root
     * view and clears its listener. It then nulls the field, so the next back press reaches
     * super.onBackPressed, and only after that calls finishWithoutCapture.
     */
    private void handleCameraInput() {
        if(importOptionsOverlay != null) {
            ViewGroup rootView = unregisterBitmapObserver();
            importOptionsOverlay.removeFromView(rootView);
            importOptionsOverlay.setOverlayListener((GatherImportOptionsOverlay.OverlayListener)null);
            importOptionsOverlay = null;

            finishWithoutCapture();
        }
    }

    /**
     * An empty hook that subclasses override to end the screen after the overlay is dismissed.
     */
    protected void finishWithoutCapture() {
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;
        // In edit-info mode the Done menu is inflated here in place of the superclass menu.
        if (editInfoMode) {
            getMenuInflater().inflate(R.menu.menu_gather_asset_edit_info, menu);
            result = true;
        } else {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result;
        // The Done item's visibility follows editInfoDoneEnabled. Outside edit-info mode this
        // defers to the superclass.
        if (editInfoMode) {
            MenuItem item = menu.findItem(R.id.edit_info_done);
            item.setVisible(editInfoDoneEnabled ? true : false);
            result = true;
        } else {
            result = super.onPrepareOptionsMenu(menu);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // Done goes to the registerBitmapObserver hook. Home goes to isCaptureResumed, which stops
        // capture. Both count as handled.
        if (id == R.id.edit_info_done) {
            registerBitmapObserver();
        } else if (id == android.R.id.home) {
            isCaptureResumed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void isCaptureResumed() {
        stopCapture();
    }

    protected void registerBitmapObserver() {}

    @Override
    public void onBackPressed() {
        if (importOptionsOverlay != null) {
            handleCameraInput();
        } else {
            super.onBackPressed();
        }
    }
}
