package com.adobe.creativeapps.gathercorelibrary.capture;

import android.content.Intent;
import android.net.Uri;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

/**
 * A capture request or answer carried in an intent's extras: the library and element it is about
 * (ids, resolved among the user's libraries), an alternate element, the source image and the
 * status. It reads and writes the extras of the intent it was made from.
 */
public class GatherCaptureMessage {

    public static final String LIBRARY_ID = "gather_capture_library_id";
    public static final String ELEMENT_ID = "gather_capture_element_id";
    public static final String ALTERNATE_ELEMENT_ID = "gather_capture_alternate_element_id";
    public static final String SOURCE_IMAGE_URI = "gather_capture_source_image_uri";
    public static final String STATUS = "gather_capture_status";
    public static final String STATUS_MESSAGE = "gather_capture_status_message";
    public static final String[] KEYS = {LIBRARY_ID, ELEMENT_ID, ALTERNATE_ELEMENT_ID, SOURCE_IMAGE_URI, STATUS, STATUS_MESSAGE};

    private final Intent intent;

    GatherCaptureMessage(Intent intent) {
        this.intent = intent;
    }

    public AdobeAsset2 getLibrary() {
        return LibraryStore.getSharedInstance().getLibraryWithId(intent.getStringExtra(LIBRARY_ID));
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
