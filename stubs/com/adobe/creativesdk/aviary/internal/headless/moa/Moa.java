/*
 * Stand-in for the editor engine's native bridge (native library, not available here): only the
 * recipe modes that the recipe reader names.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

public final class Moa {
    private Moa() {
    }

    public enum MoaActionlistTiltShiftMode {
        MoaActionlistTiltShiftModeLinear, MoaActionlistTiltShiftModeRadial
    }

    public enum MoaActionlistVignetteMode {
        MoaActionlistVignetteModeBlack, MoaActionlistVignetteModeBlackLaplacian, MoaActionlistVignetteModeWhite,
        MoaActionlistVignetteModeWhiteLaplacian
    }
}
