package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

/** The name that the library views show for an element. */
public class LibraryNames {

    public static String getName(AdobeLibraryElement element) {
        return element.getName();
    }
}
