package com.adobe.creativesdk.foundation.internal.storage.model.library;

import java.net.URI;

/**
 * One representation of a design library element: its content type, where its content is (an
 * absolute URI, or a path on the library service), its size and its relationship to the element
 * ("rendition" for an image that shows it).
 */
public class LibraryRepresentation {
    public String type;
    public URI href;
    public int width;
    public int height;
    public String relationship;

    public String getType() {
        return type;
    }

    public String getRelationship() {
        return relationship;
    }
}
