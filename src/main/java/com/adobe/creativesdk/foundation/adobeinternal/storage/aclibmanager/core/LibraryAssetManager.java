/*
 * Singleton that hands out TypeHandlers. Each handler filters a library's elements down to one
 * ACUserAssetType by comparing element type strings.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.core;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import java.util.ArrayList;

/** Finds the elements of each kind in a library. */
public class LibraryAssetManager {

    private static final LibraryAssetManager INSTANCE = new LibraryAssetManager();

    /** The elements of one kind. */
    public static class TypeHandler {
        private final ACUserAssetType type;

        TypeHandler(ACUserAssetType type) {
            this.type = type;
        }

        public ArrayList<AdobeLibraryElement> getElements(AdobeAsset2 library) {
            ArrayList<AdobeLibraryElement> elements = new ArrayList<>();
            for (AdobeLibraryElement element : library.getElements()) {
                // Exact string match; an element with a null type never matches.
                if (type.getElementType().equals(element.getType())) {
                    elements.add(element);
                }
            }
            // A new list in the library's element order; empty when nothing matches.
            return elements;
        }
    }

    public static LibraryAssetManager getInstance() {
        return INSTANCE;
    }

    public TypeHandler getTypeHandler(ACUserAssetType type) {
        // A new handler on each call; none are cached.
        return new TypeHandler(type);
    }
}
