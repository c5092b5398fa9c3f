package com.adobe.creativeapps.gathercorelibrary.library;

import com.adobe.creativesdk.foundation.storage.ab;

public class LibraryEvent {
    public String value;
    public String libraryId;
    public String eventType;
    public ab library;

    public LibraryEvent()
    {
        value = null;
        libraryId = null;
        eventType = null;
        library = null;
    }
}
