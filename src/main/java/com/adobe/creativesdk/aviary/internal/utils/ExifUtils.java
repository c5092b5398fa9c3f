/*
 * Reads the orientation of a JPEG from its EXIF data.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class ExifUtils {
    private ExifUtils() {
    }

    /** The rotation in degrees that the image's EXIF orientation asks for, 0 when none or unreadable. */
    public static int getOrientation(InputStream input) {
        try {
            final ExifInterface exif = new ExifInterface(input);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
