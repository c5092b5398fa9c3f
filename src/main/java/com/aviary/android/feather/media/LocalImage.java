package com.aviary.android.feather.media;

import android.provider.MediaStore;

/**
 * The media store columns read for a local image; the first is its id.
 */
public final class LocalImage {
    public static final String[] PROJECTION = {
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.MIME_TYPE,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.ORIENTATION,
    };

    private LocalImage() {
    }
}
