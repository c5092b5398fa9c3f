package com.adobe.creativesdk.foundation.storage;

/** The image formats that a rendition of a cloud file can be asked in. */
public enum AdobeAssetFileRenditionType {
    ADOBE_ASSET_FILE_RENDITION_TYPE_PNG(0, "png"),
    ADOBE_ASSET_FILE_RENDITION_TYPE_JPEG(1, "jpg");

    private final int value;
    private final String format;

    AdobeAssetFileRenditionType(int value, String format) {
        this.value = value;
        this.format = format;
    }

    public int getIntValue() {
        return value;
    }

    /** The format name that the storage service takes in a rendition request. */
    public String getFormat() {
        return format;
    }
}
