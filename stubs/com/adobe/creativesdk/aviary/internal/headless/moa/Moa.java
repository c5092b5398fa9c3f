/*
 * Stand-in for the editor engine's native bridge (native library, not available here): only the
 * recipe modes that the recipe reader names, and the recipe renderer's input/output record with an
 * executeRecipe that cannot run the edits: it hands back a copy of the source image.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

public final class Moa {
    private Moa() {
    }

    /** What the stream cards hand the renderer: the project archive, its recipe and the images. */
    public static final class MoaStreamsIO {
        public android.content.Context context;
        public String zipFile;
        public String actionList;
        public String manifest;
        public android.graphics.Bitmap src;
        public android.graphics.Bitmap dst;
    }

    /** Without the native engine the output is the unchanged source; false when there is none. */
    public static boolean executeRecipe( MoaStreamsIO io ) {
        if ( io.src == null ) {
            return false;
        }
        io.dst = io.src.copy( android.graphics.Bitmap.Config.ARGB_8888, false );
        return io.dst != null;
    }

    public enum MoaActionlistTiltShiftMode {
        MoaActionlistTiltShiftModeLinear, MoaActionlistTiltShiftModeRadial
    }

    public enum MoaActionlistVignetteMode {
        MoaActionlistVignetteModeBlack, MoaActionlistVignetteModeBlackLaplacian, MoaActionlistVignetteModeWhite,
        MoaActionlistVignetteModeWhiteLaplacian
    }
}
