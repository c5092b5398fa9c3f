package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.internal.storage.model.library.LibraryElementMetadata;
import com.adobe.creativesdk.foundation.internal.storage.model.library.LibraryRepresentation;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Image elements of design libraries saved from stock assets: the element's content is its
 * rendition (a local image file), and the service keeps the stock id and title with it.
 */
public final class AdobeLibraryElementUtils {

    private AdobeLibraryElementUtils() {
    }

    public static String getStockId(AdobeLibraryElement element, AdobeAsset2 library) {
        return element.getStockId();
    }

    /** Adds the element to the library at once (see LibraryStore.addElement); null when the rendition can't be read. */
    public static AdobeLibraryElement addImageElement(String type, String name, AdobeAsset2 library, LibraryRepresentation master,
                                                      LibraryRepresentation original, LibraryRepresentation rendition,
                                                      LibraryElementMetadata metadata) {
        byte[] content = read(rendition);
        if (content == null) {
            return null;
        }
        JSONObject fields = new JSONObject();
        try {
            fields.put("stockId", metadata.stockId);
            fields.put("title", metadata.title);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return LibraryStore.getSharedInstance().addElement(library, name, type, content, rendition.type, fields, null, null);
    }

    /** Gives the element the new rendition as its content; null when the rendition can't be read. */
    public static AdobeLibraryElement updateImageElement(AdobeLibraryElement element, AdobeAsset2 library, LibraryRepresentation master,
                                                         LibraryRepresentation original, LibraryRepresentation rendition,
                                                         LibraryElementMetadata metadata) {
        byte[] content = read(rendition);
        if (content == null) {
            return null;
        }
        LibraryStore.getSharedInstance().updateElementContent(library, element, content, rendition.type, null, null);
        return element;
    }

    /** Marks each representation with its part in the element: the licensed image, the preview, the rendition. */
    public static void registerRepresentations(LibraryRepresentation master, LibraryRepresentation original,
                                               LibraryRepresentation rendition, LibraryElementMetadata metadata) {
        master.relationship = "primary";
        original.relationship = "preview";
        rendition.relationship = "rendition";
    }

    private static byte[] read(LibraryRepresentation representation) {
        try {
            return Files.readAllBytes(new File(representation.href).toPath());
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
