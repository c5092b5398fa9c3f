/*
 * Upload progress listener that forwards each progress callback to
 * PublishIntentService.updateProgress. It passes along the notification id array, the builder, the
 * manager and the id it was created with, so one notification is updated as the request body is
 * written.
 */
package com.adobe.creativesdk.aviary_streams.services;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.adobe.android.common.http.ProgressRequestBody;

final class PublishProgressListener implements ProgressRequestBody.ProgressListener {

    /**
     * The caller's array is stored by reference, not copied, so later changes to it are seen on
     * every update.
     */
    private final int[] notificationIds;
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    private final int notificationId;

    private PublishProgressListener ( int[] notificationIds, NotificationCompat.Builder builder, NotificationManager manager,
                                      int notificationId ) {
        this.notificationIds = notificationIds;
        this.builder = builder;
        this.manager = manager;
        this.notificationId = notificationId;
    }

    /**
     * The only way to build one, because the constructor is private; it returns the listener typed
     * as the interface.
     */
    public static ProgressRequestBody.ProgressListener create ( int[] notificationIds, NotificationCompat.Builder builder,
                                            NotificationManager manager, int notificationId ) {
        return new PublishProgressListener ( notificationIds, builder, manager, notificationId );
    }

    @Override
    public void onProgress ( long progress, long total ) {
        PublishIntentService.updateProgress ( notificationIds, builder, manager, notificationId, progress, total );
    }
}
