/*
 * Zip file helpers.
 */
package com.adobe.creativesdk.aviary.utils;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Accepts null and swallows IOException from close, so it can run in a finally block without
     * hiding an earlier exception.
     */
    public static void closeQuietly(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
