/*
 * Stand-in for the editor engine's native accessors (native library, not available here).
 * convertActionList upgrades a downloaded project's recipe in place to the engine's version; the
 * recipes that the replacement server hands out are already current, so there is nothing to do.
 */
package com.adobe.creativesdk.aviary.internal.headless.moa;

public final class MoaAccessors {
    private MoaAccessors() {
    }

    public static boolean convertActionList(String zipPath) {
        return true;
    }
}
