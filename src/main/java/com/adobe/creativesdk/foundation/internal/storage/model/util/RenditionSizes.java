package com.adobe.creativesdk.foundation.internal.storage.model.util;

/** The sizes in which the grids ask for renditions, in pixels. */
public enum RenditionSizes {
    THUMBNAIL_SIZE(256);

    public final int size;

    RenditionSizes(int size) {
        this.size = size;
    }
}
