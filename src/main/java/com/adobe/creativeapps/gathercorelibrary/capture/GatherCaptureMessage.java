/*
 * A capture request and its answer, carried in the extras of the intent that starts a capture,
 * edit-info or save screen: what is asked (action type and options), the library and elements it
 * is about, the input asset (a selection, a stock asset, an image Uri) and the status that the
 * screen hands back. The library and elements travel as ids and are looked up in the library store;
 * a captured bitmap is held in memory only.
 */
package com.adobe.creativeapps.gathercorelibrary.capture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;
import com.adobe.creativesdk.foundation.storage.PickedItem;

import java.util.EnumSet;

public class GatherCaptureMessage {
    public static final String PREFIX = "gather_capture_";
    public static final String KEY_ACTION_TYPE = PREFIX + "action_type";
    public static final String KEY_ACTION_OPTIONS = PREFIX + "action_options";
    public static final String KEY_LIBRARY_ID = PREFIX + "library_id";
    public static final String KEY_INPUT_ELEMENT_ID = PREFIX + "input_element_id";
    public static final String KEY_ELEMENT_ID = PREFIX + "element_id";
    public static final String KEY_SOURCE_IMAGE_URI = PREFIX + "source_image_uri";
    public static final String KEY_SELECTION_ASSET = PREFIX + "selection_asset";
    public static final String KEY_STOCK_ASSET = PREFIX + "stock_asset";
    /** The stock asset as older callers put it, outside the capture message. */
    public static final String KEY_LEGACY_STOCK_ASSET = "stock_asset";
    public static final String KEY_STATUS = PREFIX + "status";
    public static final String KEY_STATUS_MESSAGE = PREFIX + "status_message";

    private final Intent intent;
    private Bitmap bitmap;

    GatherCaptureMessage(Intent intent) {
        this.intent = intent;
    }

    public GatherCaptureMessageActionType getActionType() {
        String type = intent.getStringExtra(KEY_ACTION_TYPE);
        return type != null ? GatherCaptureMessageActionType.valueOf(type) : null;
    }

    /** Capture from the camera or from a selected (files or stock) asset. */
    public boolean isCameraInput() {
        return getActionType() == GatherCaptureMessageActionType.ACTION_CAPTURE;
    }

    /** An element picked from a library. */
    public boolean isGalleryInput() {
        return getActionType() == GatherCaptureMessageActionType.ACTION_EDIT;
    }

    @SuppressWarnings("unchecked")
    public EnumSet<GatherCaptureMessageActionOptions> getActionOptions() {
        return (EnumSet<GatherCaptureMessageActionOptions>) intent.getSerializableExtra(KEY_ACTION_OPTIONS);
    }

    public boolean hasOption(GatherCaptureMessageActionOptions option) {
        EnumSet<GatherCaptureMessageActionOptions> options = getActionOptions();
        return options != null && options.contains(option);
    }

    /** The library named by the message, else the current library. */
    public AdobeAsset2 getLibrary() {
        String libraryId = intent.getStringExtra(KEY_LIBRARY_ID);
        return libraryId != null ? LibraryStore.getSharedInstance().getLibraryWithId(libraryId) : ServiceLocator.getLibrary();
    }

    public void setLibrary(AdobeAsset2 library) {
        intent.putExtra(KEY_LIBRARY_ID, library.getLibraryId());
    }

    public AdobeAsset2 getCloudAsset() {
        return getLibrary();
    }

    private AdobeLibraryElement findElement(String key) {
        AdobeAsset2 library = getLibrary();
        String elementId = intent.getStringExtra(key);
        return library != null && elementId != null ? library.getElementWithId(elementId) : null;
    }

    /** The element that the request is about (to edit, or picked as input). */
    public AdobeLibraryElement getLibraryElement() {
        return findElement(KEY_INPUT_ELEMENT_ID);
    }

    public AdobeLibraryElement getPickedAsset() {
        return getLibraryElement();
    }

    /** The element that the capture made. */
    public AdobeLibraryElement getAlternateLibraryElement() {
        return getElement();
    }

    public AdobeLibraryElement getElement() {
        return findElement(KEY_ELEMENT_ID);
    }

    public void setElement(AdobeLibraryElement element) {
        if (element == null) {
            intent.removeExtra(KEY_ELEMENT_ID);
        } else {
            intent.putExtra(KEY_ELEMENT_ID, element.getElementId());
        }
    }

    public PickedItem getSelectionAsset() {
        return (PickedItem) intent.getSerializableExtra(KEY_SELECTION_ASSET);
    }

    public AdobeStockAsset getStockAsset() {
        return (AdobeStockAsset) intent.getSerializableExtra(KEY_STOCK_ASSET);
    }

    public AdobeStockAsset getLegacyStockAsset() {
        return (AdobeStockAsset) intent.getSerializableExtra(KEY_LEGACY_STOCK_ASSET);
    }

    public Uri getSourceImageUri() {
        return intent.getParcelableExtra(KEY_SOURCE_IMAGE_URI);
    }

    public void setSourceImageUri(Uri uri) {
        intent.putExtra(KEY_SOURCE_IMAGE_URI, uri);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public GatherCaptureMessageStatus getStatus() {
        String code = intent.getStringExtra(KEY_STATUS);
        if (code == null) {
            return null;
        }
        GatherCaptureMessageStatus status = new GatherCaptureMessageStatus();
        status.code = GatherCaptureMessageStatus.Code.valueOf(code);
        status.message = intent.getStringExtra(KEY_STATUS_MESSAGE);
        return status;
    }

    public void setStatus(GatherCaptureMessageStatus.Code code, String message) {
        intent.putExtra(KEY_STATUS, code.name());
        intent.putExtra(KEY_STATUS_MESSAGE, message);
    }
}
