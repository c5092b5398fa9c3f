/*
 * trySleep pauses the calling thread, and an interrupt only ends the pause early.
 */
package com.adobe.creativesdk.aviary.internal.utils;

public final class SystemUtils {

    private SystemUtils() {}

    public static void trySleep( long millis ) {
        try {
            Thread.sleep( millis );
        } catch ( InterruptedException e ) {
            Thread.currentThread().interrupt();
        }
    }
}
