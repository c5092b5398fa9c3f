package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;

/** A design library that the user may rename. */
public interface MutableLibraryComposite {
    void rename(String name) throws AdobeLibraryException;

    /** Whether the library lost its name and has to be renamed to be used again. */
    boolean needsRecovery();
}
