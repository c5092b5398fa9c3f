/*
 * Stand-in for the image editor SDK's intent constants (the editor SDK is not here): where the
 * image handed to the editor comes from.
 */
package com.adobe.creativesdk.aviary;

public final class AdobeImageIntent {

    public enum SourceType {
        Grid,
        Camera,
        Gallery
    }

    private AdobeImageIntent() {
    }
}
