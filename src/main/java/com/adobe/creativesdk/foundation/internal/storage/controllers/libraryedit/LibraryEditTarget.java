/*
 * Pairs a library item with a library composite as the target of an edit; the constructor simply
 * stores both, so either may be null.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit;

import com.adobe.creativesdk.foundation.storage.LibraryItem;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

public class LibraryEditTarget {
    private LibraryItem library;
    private AdobeLibraryComposite composite;

    public LibraryEditTarget(LibraryItem library, AdobeLibraryComposite composite) {
        setLibrary(library);
        setComposite(composite);
    }

    public AdobeLibraryComposite getComposite() {
        return composite;
    }

    public void setComposite(AdobeLibraryComposite composite) {
        this.composite = composite;
    }

    public void setLibrary(LibraryItem library) {
        this.library = library;
    }

    public LibraryItem getLibrary() {
        return library;
    }
}
