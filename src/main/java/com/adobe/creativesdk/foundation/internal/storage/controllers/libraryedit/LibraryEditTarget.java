package com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit;

import com.adobe.creativesdk.foundation.storage.LibraryItem;
import com.adobe.creativesdk.foundation.storage.TypekitService;

public class LibraryEditTarget {
    private LibraryItem library;
    private TypekitService composite;

    public LibraryEditTarget(LibraryItem library, TypekitService composite) {
        setLibrary(library);
        setComposite(composite);
    }

    public TypekitService getComposite() {
        return composite;
    }

    public void setComposite(TypekitService composite) {
        this.composite = composite;
    }

    public void setLibrary(LibraryItem library) {
        this.library = library;
    }

    public LibraryItem getLibrary() {
        return library;
    }
}
