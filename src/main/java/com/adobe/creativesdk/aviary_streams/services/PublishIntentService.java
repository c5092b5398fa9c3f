/*
 * Handles publish requests one at a time on IntentService's worker thread. onHandleIntent checks
 * the action, gathers the extras and the data uri into one bundle, posts an ongoing notification,
 * copies the image and the optional package into a folder for this run, then calls upload. upload
 * gets the account's authorization through a blocking call, builds the multipart form and posts it
 * with OkHttp, throwing on an unsuccessful status. updateProgress turns byte counts into a
 * percentage on the same notification. Any exception in copy or upload replaces that notification
 * with a failure one. Its swipe, retry and dismiss intents carry the bundle, the notification id
 * and the folder path to StreamsReceiver.
 */
package com.adobe.creativesdk.aviary_streams.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.adobe.android.common.http.ProgressRequestBody;
import com.adobe.android.common.util.HttpClientProvider;
import com.adobe.creativesdk.aviary.AccountConnectionProvider;
import com.adobe.creativesdk.aviary.internal.utils.SystemServiceUtils;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.receivers.StreamsReceiver;
import com.aviary.android.feather.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

/**
 * Publishes an image to the streams: started by {@link PublishIntentFactory} with the action
 * aviary.intent.action.CC_PUBLISH_IMAGE. It copies the image (and the editor's project package,
 * the intent's data) into an upload folder, posts them as one multipart request to
 * /api/v2/aviary/assets with the title, the category and the visibility, and shows the upload's
 * progress, its success or its failure as a notification. A failed upload's notification offers
 * retry and dismiss, which {@link StreamsReceiver} handles.
 */
public class PublishIntentService extends IntentService {

    /**
     * TAG also names the worker thread, through super(TAG).
     */
    private static final String TAG = PublishIntentService.class.getSimpleName();
    public static final String ACTION_PUBLISH = "aviary.intent.action.CC_PUBLISH_IMAGE";

    public PublishIntentService() {
        super(TAG);
    }

    /** Shows the upload progress; notificationIds[0] holds the last percent shown, so each percent is shown once. */
    static void updateProgress(int[] notificationIds, NotificationCompat.Builder builder, NotificationManager manager,
                               int notificationId, long progress, long total) {
        // Example: 512 of 2048 bytes gives 25. A total of zero or less yields 0 instead of
        // dividing by zero, and multiplying before dividing keeps whole-percent precision.
        final int percent = total > 0 ? (int) (progress * 100 / total) : 0;
        // Only a changed percent posts again, so thousands of small callbacks within one percent
        // cost a single notify call.
        if (percent != notificationIds[0]) {
            notificationIds[0] = percent;
            builder.setProgress(100, percent, false);
            manager.notify(notificationId, builder.build());
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null || !ACTION_PUBLISH.equals(intent.getAction())) {
            return;
        }
        // The extras are copied so the bundle can be changed and attached to the receiver intents
        // without touching the incoming intent.
        final Bundle original = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The intent's data wins over a "data" extra. The result is stored back under "data" so
        // the bundle alone is enough to describe the request again.
        final Uri dataUri = intent.getData() != null ? intent.getData() : (Uri) intent.getParcelableExtra("data");
        original.putParcelable("data", dataUri);

        final NotificationManager manager = SystemServiceUtils.getNotificationManager(this);
        // Mixes session-id with the current time so repeated runs of a session get separate
        // notifications. Without a session-id, the id is just the low 32 bits of the time.
        final int notificationId = (int) (original.getLong("session-id", 0) ^ System.currentTimeMillis());
        // The folder for this run is named after the time in milliseconds under the uploads cache.
        // Its path goes into the failure actions.
        final File outputDir = new File(StreamsConstants.getCacheDir(this, StreamsConstants.StreamsFileCacheType.Uploads),
            String.valueOf(System.currentTimeMillis()));

        // The progress bar starts indeterminate until the first percentage replaces it.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle(getString(R.string.feather_streams_uploading_image))
            .setContentText(original.getString(Intent.EXTRA_TITLE))
            .setOngoing(true)
            .setProgress(100, 0, true);
        manager.notify(notificationId, builder.build());

        try {
            outputDir.mkdirs();
            final File image = copy(imageUri, new File(outputDir, "image.jpg"));
            // The package is optional. A null imageUri makes copy throw, which leads to the
            // failure notification.
            final File data = dataUri != null ? copy(dataUri, new File(outputDir, "package.zip")) : null;
            // The array starts at -1 so that, used as updateProgress's last-percent slot, a first
            // report of 0% still counts as a change.
            upload(original, image, data, PublishProgressListener.create(new int[] {-1}, builder, manager, notificationId));

            // The folder is deleted only after a successful upload. On failure it stays, and its
            // path goes into the notification actions.
            FileUtils.deleteQuietly(outputDir);
            // Reusing notificationId replaces the ongoing progress notification instead of adding
            // a second one.
            manager.notify(notificationId, new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(getString(R.string.feather_streams_image_uploaded))
                .setContentText(original.getString(Intent.EXTRA_TITLE))
                .setAutoCancel(true)
                .build());
        } catch (Exception e) {
            // Catching Exception sends copy, account and HTTP failures, runtime ones included, to
            // the failure notification, so the service does not crash.
            Log.e(TAG, "publish failed", e);
            manager.notify(notificationId, new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(getString(R.string.feather_streams_upload_failed))
                .setContentText(getString(R.string.feather_streams_upload_failed_text))
                .setAutoCancel(true)
                .setDeleteIntent(receiverIntent("aviary.android.streams.intent.action.ACTION_NOTIFICATION_DISMISSED", original, notificationId, outputDir, 1))
                .addAction(0, getString(R.string.feather_streams_retry),
                    receiverIntent("aviary.android.streams.intent.action.ACTION_NOTIFICATION_RETRY", original, notificationId, outputDir, 2))
                .addAction(0, getString(R.string.feather_streams_dismiss),
                    receiverIntent("aviary.android.streams.intent.action.ACTION_NOTIFICATION_DISMISS", original, notificationId, outputDir, 3))
                .build());
        }
    }

    private PendingIntent receiverIntent(String action, Bundle original, int notificationId, File outputDir, int requestCode) {
        final Intent intent = new Intent(action);
        intent.setClass(this, StreamsReceiver.class);
        intent.putExtra("extra-original-bundle", original);
        intent.putExtra("extra-notification-id", notificationId);
        intent.putExtra("extra-output-dir", outputDir.getAbsolutePath());
        // Example: id 10 gives request codes 41, 42 and 43 for dismissed, retry and dismiss.
        // FLAG_IMMUTABLE stops the notification system from changing the extras.
        return PendingIntent.getBroadcast(this, notificationId * 4 + requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private File copy(Uri uri, File target) throws IOException {
        if (uri == null) {
            throw new IOException("no image to publish");
        }
        // try-with-resources closes the stream even when the copy throws. A null stream is turned
        // into an IOException.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            // commons-io overwrites the target file if it already exists.
            FileUtils.copyInputStreamToFile(in, target);
        }
        return target;
    }

    private void upload(Bundle extras, File image, @Nullable File data, ProgressRequestBody.ProgressListener listener) throws IOException {
        // Blocks the worker thread until the account observable emits; first() throws if it errors
        // or completes empty, and that ends in the failure notification.
        final RetrofitUtils.ConnectionResult account = RetrofitUtils.acquireUserAndToken(
            ((AccountConnectionProvider) getApplication()).getAccountConnection(), true, true).toBlocking().first();

        // String.valueOf sends a missing title or category as the text "null". undiscoverable is
        // the inverse of extra-visibility, which defaults to visible, so a missing extra sends
        // "false".
        final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("title", String.valueOf(extras.getString(Intent.EXTRA_TITLE)))
            .addFormDataPart("category_id", String.valueOf(extras.getString("category-id")))
            .addFormDataPart("undiscoverable", String.valueOf(!extras.getBoolean("extra-visibility", true)))
            .addFormDataPart("image", image.getName(), new ProgressRequestBody(image, "image/jpeg", listener));
        // Only the image part reports progress. The package part goes out as a plain file body.
        if (data != null) {
            body.addFormDataPart("package", data.getName(), RequestBody.create(okhttp3.MediaType.parse("application/zip"), data));
        }

        final Request.Builder request = new Request.Builder()
            .url(StreamsConstants.getServiceUrl("https://cc-api.example/") + "api/v2/aviary/assets")
            .post(body.build());
        // The header is added only when the account result has one. Otherwise the request is sent
        // without it.
        if (account.getAuthorization() != null) {
            request.header("Authorization", account.getAuthorization());
        }
        // A new client is built for each upload. Closing the Response releases the connection, and
        // a status outside the successful range throws so the failure notification is shown.
        try (Response response = HttpClientProvider.INSTANCE.createClientBuilder().build().newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("upload failed: " + response.code());
            }
        }
    }
}
