package com.aviary.android.feather.media;

import android.database.Cursor;

/**
 * A local image's details, read from a media store row in the columns of LocalImage.PROJECTION.
 */
public class LocalImageInfo {
    public final String id;
    public final long imageId;
    public final String path;
    public final String mimeType;
    public final long dateTaken;
    public final int orientation;

    public LocalImageInfo(String id, Cursor cursor) {
        this.id = id;
        this.imageId = cursor.getLong(0);
        this.path = cursor.getString(1);
        this.mimeType = cursor.getString(2);
        this.dateTaken = cursor.getLong(3);
        this.orientation = cursor.getInt(4);
    }
}
