/*
 * Platform feature switches.
 */
package com.adobe.creativesdk.aviary.internal.utils;

public final class SdkCompat {
    /** AsyncTask.executeOnExecutor is there from API 11, below every supported version. */
    public static final boolean useExecutor = true;

    private SdkCompat() {
    }
}
