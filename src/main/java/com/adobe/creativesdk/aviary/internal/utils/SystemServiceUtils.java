/*
 * Typed access to system services.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.app.NotificationManager;
import android.content.Context;

public final class SystemServiceUtils {
    private SystemServiceUtils() {
    }

    /**
     * Casts the NOTIFICATION_SERVICE lookup to NotificationManager; PublishIntentService posts its
     * upload notifications through it.
     */
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
