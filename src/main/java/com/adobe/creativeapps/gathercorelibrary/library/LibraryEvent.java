/*
 * A plain mutable record holding a store event's type name, library ID, library object and an
 * optional value. Every field starts as null.
 */
package com.adobe.creativeapps.gathercorelibrary.library;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

public class LibraryEvent {
    public String value;
    public String libraryId;
    public String eventType;
    public AdobeAsset2 library;

    public LibraryEvent()
    {
        value = null;
        libraryId = null;
        eventType = null;
        library = null;
    }
}
