package com.adobe.creativesdk.foundation.internal.storage.model.library;

/** What a library element keeps of the stock asset that it was saved from. */
public class LibraryElementMetadata {
    public String stockId;
    public String title;
}
