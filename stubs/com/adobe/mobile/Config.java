/*
 * Stand-in for the analytics SDK's configuration (analytics is not rebuilt): it keeps the
 * privacy status and the context, and collects nothing.
 */
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;

public final class Config {
    private static MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_UNKNOWN;

    private Config() {
    }

    /** setPrivacyStatus */
    public static void a(MobilePrivacyStatus status) {
        privacyStatus = status;
    }

    /** setContext */
    public static void a(Context context) {
    }

    /** collectLifecycleData(activity) */
    public static void a(Activity activity) {
    }

    /** collectLifecycleData() */
    public static void a() {
    }

    /** pauseCollectingLifecycleData */
    public static void b() {
    }

    public static MobilePrivacyStatus getPrivacyStatus() {
        return privacyStatus;
    }
}
