/*
 * Save screen for a library element that has just been captured. onCreate loads the sub-app config
 * through the base class, sets the content view, builds the toolbar and views, and starts
 * listening on "capture_src_image_savedImgUri". When the asset is ready, the base class fills in
 * the name and sharing fields. This class then disables Done and loads a scaled preview rendition
 * and the source image thumbnail. Cancelling reports SUCCESS instead of CANCELLED, and the
 * notification observer is removed in onDestroy.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.subapp.GatherSaveScreenConfig;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import it.sephiroth.android.library.picasso.Picasso;

import java.util.Observer;

public class GatherLibraryAssetSaveActivity extends GatherLibraryElementEditInfoCommonActivity {

    ImageView previewImage;
    private Observer savedImageObserver;
    private ImageView sourceImage;

    @Override
    protected boolean shouldUseLibraryElement() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_ui_screen);

        initToolbar();
        GatherSaveScreenConfig config = subAppConfig.saveScreenConfig;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(config.title);
        actionBar.setBackgroundDrawable(new ColorDrawable(subAppConfig.actionBarColor));

        // This must be set before initViews, because setupSharingLabels reads it to hide the
        // link-only row or the whole sharing container.
        this.hideSharingOptions = true;
        initViews();

        registerSavedImageObserver();
    }

    @Override
    protected boolean isSharingAllowed() {
        return false;
    }

    @Override
    protected GatherCaptureMessageStatus.Code getCancelledStatus() {
        return GatherCaptureMessageStatus.Code.SUCCESS;
    }

    /**
     * Done is enabled only for a non-null, non-empty name. For example, "" disables it and "a"
     * enables it.
     */
    protected void updateDoneEnabled() {
        boolean isEnabled = ((getCurrentAssetName() != null) && (getCurrentAssetName().length() > 0));
        setDoneEnabled(isEnabled);
    }

    @Override
    protected void onAssetReady(AdobeAsset2 asset, AdobeLibraryElement libraryElement) {
        super.onAssetReady(asset, libraryElement);

        // Called after super, which sets the name text. That setText fires the name watcher, which
        // can enable Done, so this override turns Done off again.
        setDoneEnabled(false);

        loadPreview();
        setupSourceImage();
    }

    private void loadPreview() {
        if (previewImage == null) {
            previewImage = (ImageView) findViewById(R.id.saveui_preview);
        }
        AdobeAsset2 selectedAsset = captureMessage.getLibrary();
        AdobeLibraryElement libraryElement = captureMessage.getElement();
        ThumbnailRequest imageSize = GatherLibUtils.getThumbnailSize();

        // Height is forced to 0 and only the width is scaled by previewScale. For example, a
        // thumbnail width of 200 with a scale of 1.5 gives 300.
        imageSize.height = 0;
        imageSize.width = (int) (imageSize.width * subAppConfig.saveScreenConfig.previewScale);

        subAppConfig.renditionLoader.loadRendition(selectedAsset, libraryElement, imageSize, new SavePreviewRenditionCallback(this));
    }

    private void unregisterSavedImageObserver() {
        EventBus.getInstance().unsubscribe("capture_src_image_savedImgUri", savedImageObserver);
        savedImageObserver = null;
    }

    /**
     * Registered in onCreate and removed in onDestroy, so the observer never outlives the
     * activity.
     */
    private void registerSavedImageObserver() {
        savedImageObserver = new SavedImageUriObserver(this);
        EventBus.getInstance().subscribe("capture_src_image_savedImgUri", savedImageObserver);
    }

    private void loadSourceImage(Uri uri) {
        // A null URI hides the source image view. Otherwise the view is shown, and the load is
        // sized with the thumbnail width for both dimensions.
        boolean validUri = (uri != null);
        if (validUri) {
            sourceImage.setVisibility(View.VISIBLE);
            ThumbnailRequest size = GatherLibUtils.getThumbnailSize();
            Picasso.with(this).load(uri).resize(size.width, size.width).centerCrop().into(sourceImage);
        } else {
            sourceImage.setVisibility(View.GONE);
        }
    }


    /**
     * The view is looked up lazily before loadSourceImage, which needs sourceImage to be non-null.
     */
    void setupSourceImage() {
        if (sourceImage == null)
            sourceImage = (ImageView) findViewById(R.id.saveui_src_image);

        loadSourceImage(captureMessage.getSourceImageUri());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int id = item.getItemId();

        // Home cancels the screen. Every other item, including Done, goes to the base class
        // handler.
        if (id == android.R.id.home) {
            handleHomePressed();
        }
        else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void handleHomePressed() {
        finishWithCancel();
    }

    /**
     * Unregisters only after super.onDestroy so that the notification center no longer keeps the
     * observer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSavedImageObserver();
    }
}
