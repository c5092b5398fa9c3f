/*
 * Pairs each file kind with its MIME type string, which getMimeTypeString returns unchanged.
 */
package com.adobe.creativesdk.foundation.storage;

/** The mime types that the asset browser can filter on. */
public enum AdobeAssetMimeTypes {
    MIMETYPE_PNG("image/png"),
    MIMETYPE_JPEG("image/jpeg"),
    MIMETYPE_GIF("image/gif"),
    MIMETYPE_BMP("image/bmp"),
    MIMETYPE_TIFF("image/tiff"),
    MIMETYPE_SVG("image/svg+xml"),
    MIMETYPE_PHOTOSHOP("image/vnd.adobe.photoshop"),
    MIMETYPE_ILLUSTRATOR("application/illustrator"),
    MIMETYPE_PDF("application/pdf"),
    MIMETYPE_COMPOSITE("application/vnd.adobe.directory+json");

    /**
     * The constructor fixes the string; no constant's value changes after that.
     */
    private final String mimeType;

    AdobeAssetMimeTypes(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeTypeString() {
        return mimeType;
    }
}
