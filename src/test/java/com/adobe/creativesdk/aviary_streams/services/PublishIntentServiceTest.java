/*
 * Drives the publish service in-process and checks the notification it leaves behind. The helper
 * calls onHandleIntent directly on the test thread, so the upload to the test server has finished
 * by the time the first notification is read. A successful upload adds one asset to the server. A
 * missing file yields a failure notification whose two actions are fed to StreamsReceiver by hand.
 * Retry must start the service again with the original extras, and dismiss must cancel the
 * notification by the id carried in its intent.
 */
package com.adobe.creativesdk.aviary_streams.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.adobe.creativesdk.aviary_streams.StreamsTestApplication;
import com.adobe.creativesdk.aviary_streams.StreamsTestBase;
import com.adobe.creativesdk.aviary_streams.receivers.StreamsReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StreamsTestApplication.class)
public class PublishIntentServiceTest extends StreamsTestBase {

    private Notification publish(Uri image) {
        // The publish intent always targets the test user with title "Sunset", category "nature"
        // and the flag true; the retry check later expects the same title back.
        final Intent intent = PublishIntentFactory.createPublishIntent(context, USER, 7L, image, null, "Sunset", "nature", true);
        Robolectric.buildService(PublishIntentService.class, intent).create().get().onHandleIntent(intent);
        // Assumes the notification manager starts empty, so index 0 is the notification this
        // publish posted.
        return shadowOf(manager()).getAllNotifications().get(0);
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void publishesTheImageAndNotifies() throws Exception {
        final File image = new File(context.getCacheDir(), "photo.jpg");
        // Four bytes are enough: the server only stores the upload and returns an id.
        Files.write(image.toPath(), new byte[] {1, 2, 3, 4});

        final Notification notification = publish(Uri.fromFile(image));

        assertEquals(1, server.getAssetIds().size());
        assertEquals("Image published", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void failedUploadOffersRetryAndDismiss() throws Exception {
        // The file is never created, so reading it fails and the service posts its failure
        // notification.
        final Notification failed = publish(Uri.fromFile(new File(context.getCacheDir(), "missing.jpg")));
        assertEquals("Upload failed", failed.extras.getString(Notification.EXTRA_TITLE));
        // Action 0 is retry and action 1 is dismiss; the rest of the test relies on that order.
        assertEquals(2, failed.actions.length);

        // getSavedIntent extracts the intent wrapped in the PendingIntent, which is handed to the
        // receiver directly instead of being broadcast.
        final Intent retry = shadowOf(failed.actions[0].actionIntent).getSavedIntent();
        new StreamsReceiver().onReceive(context, retry);
        final Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PublishIntentService.ACTION_PUBLISH, restarted.getAction());
        assertEquals("Sunset", restarted.getStringExtra(Intent.EXTRA_TITLE));

        final Intent dismiss = shadowOf(failed.actions[1].actionIntent).getSavedIntent();
        // Defaults to 0 when the extra is absent, and that id is then checked for absence.
        final int id = dismiss.getIntExtra("extra-notification-id", 0);
        new StreamsReceiver().onReceive(context, dismiss);
        assertNull(shadowOf(manager()).getNotification(id));
    }
}
