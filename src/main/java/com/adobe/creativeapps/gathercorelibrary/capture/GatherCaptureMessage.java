package com.adobe.creativeapps.gathercorelibrary.capture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;
import com.adobe.creativesdk.foundation.storage.al;

import java.util.EnumSet;

/**
 * A capture request or answer carried in an intent's extras: the library and element it is about
 * (ids, resolved among the user's libraries), an alternate element, the source image and the
 * status; for a capture also what is asked (action type and options) and the selected asset. It reads and writes the extras of the intent it was made from.
 */
public class GatherCaptureMessage {

    public static final String LIBRARY_ID = "gather_capture_library_id";
    public static final String ELEMENT_ID = "gather_capture_element_id";
    public static final String ALTERNATE_ELEMENT_ID = "gather_capture_alternate_element_id";
    public static final String SOURCE_IMAGE_URI = "gather_capture_source_image_uri";
    public static final String STATUS = "gather_capture_status";
    public static final String STATUS_MESSAGE = "gather_capture_status_message";
    // the input of a capture: what is asked, and the asset selected for it
    public static final String ACTION_TYPE = "gather_capture_action_type";
    public static final String ACTION_OPTIONS = "gather_capture_action_options";
    public static final String SELECTION_ASSET = "gather_capture_selection_asset";
    public static final String STOCK_ASSET = "gather_capture_stock_asset";
    /** The stock asset as older callers put it, outside the capture message. */
    public static final String LEGACY_STOCK_ASSET = "stock_asset";
    public static final String[] KEYS = {LIBRARY_ID, ELEMENT_ID, ALTERNATE_ELEMENT_ID, SOURCE_IMAGE_URI, STATUS, STATUS_MESSAGE,
            ACTION_TYPE, ACTION_OPTIONS, SELECTION_ASSET, STOCK_ASSET, LEGACY_STOCK_ASSET};

    private final Intent intent;
    private Bitmap bitmap;

    GatherCaptureMessage(Intent intent) {
        this.intent = intent;
    }

    public AdobeAsset2 getLibrary() {
        return LibraryStore.getSharedInstance().getLibraryWithId(intent.getStringExtra(LIBRARY_ID));
    }

    public void setLibrary(AdobeAsset2 library) {
        intent.putExtra(LIBRARY_ID, library.getLibraryId());
    }

    /** The library of an element picked as the input. */
    public AdobeAsset2 getCloudAsset() {
        return getLibrary();
    }

    /** An element picked in a library as the input. */
    public AdobeLibraryElement getPickedAsset() {
        return getLibraryElement();
    }

    public GatherCaptureMessageActionType getActionType() {
        String type = intent.getStringExtra(ACTION_TYPE);
        return type != null ? GatherCaptureMessageActionType.valueOf(type) : null;
    }

    /** A capture: from the camera, or from an asset selected in the files or the stock search. */
    public boolean isCameraInput() {
        return getActionType() == GatherCaptureMessageActionType.ACTION_CAPTURE;
    }

    /** An image from the gallery, or an element picked in a library. */
    public boolean isGalleryInput() {
        return getActionType() == GatherCaptureMessageActionType.ACTION_EDIT;
    }

    @SuppressWarnings("unchecked")
    public EnumSet<GatherCaptureMessageActionOptions> getActionOptions() {
        return (EnumSet<GatherCaptureMessageActionOptions>) intent.getSerializableExtra(ACTION_OPTIONS);
    }

    public boolean hasOption(GatherCaptureMessageActionOptions option) {
        EnumSet<GatherCaptureMessageActionOptions> options = getActionOptions();
        return options != null && options.contains(option);
    }

    public al getSelectionAsset() {
        return (al) intent.getSerializableExtra(SELECTION_ASSET);
    }

    public AdobeStockAsset getStockAsset() {
        return (AdobeStockAsset) intent.getSerializableExtra(STOCK_ASSET);
    }

    public AdobeStockAsset getLegacyStockAsset() {
        return (AdobeStockAsset) intent.getSerializableExtra(LEGACY_STOCK_ASSET);
    }

    /** The captured bitmap, held in memory only. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private AdobeLibraryElement element(String key) {
        AdobeAsset2 library = getLibrary();
        String id = intent.getStringExtra(key);
        return library != null && id != null ? library.getElementWithId(id) : null;
    }

    public AdobeLibraryElement getLibraryElement() {
        return element(ELEMENT_ID);
    }

    public AdobeLibraryElement getAlternateLibraryElement() {
        return element(ALTERNATE_ELEMENT_ID);
    }

    public AdobeLibraryElement getElement() {
        return getLibraryElement();
    }

    public void setElement(AdobeLibraryElement element) {
        intent.putExtra(ELEMENT_ID, element != null ? element.getElementId() : null);
    }

    public Uri getSourceImageUri() {
        return intent.getParcelableExtra(SOURCE_IMAGE_URI);
    }

    public void setSourceImageUri(Uri uri) {
        intent.putExtra(SOURCE_IMAGE_URI, uri);
    }

    public void setAlternateLibraryElement(AdobeLibraryElement element) {
        intent.putExtra(ALTERNATE_ELEMENT_ID, element.getElementId());
    }

    public GatherCaptureMessageStatus getStatus() {
        GatherCaptureMessageStatus status = new GatherCaptureMessageStatus();
        String code = intent.getStringExtra(STATUS);
        status.code = code != null ? GatherCaptureMessageStatus.Code.valueOf(code) : null;
        status.message = intent.getStringExtra(STATUS_MESSAGE);
        return status;
    }

    public void setStatus(GatherCaptureMessageStatus.Code code, String message) {
        intent.putExtra(STATUS, code.name());
        intent.putExtra(STATUS_MESSAGE, message);
    }
}
