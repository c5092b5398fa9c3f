/*
 * Broadcast receiver for the publish notification's actions. A retry action cancels the
 * notification, deletes the output directory and sends the saved original extras back to the
 * publish service. A dismiss action cancels the notification and deletes the directory. A
 * dismissed action deletes only the directory. Any other action is ignored.
 */
package com.adobe.creativesdk.aviary_streams.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.creativesdk.aviary.utils.IntentDumper;
import com.adobe.creativesdk.aviary_streams.services.PublishIntentFactory;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class StreamsReceiver extends BroadcastReceiver {

    private static final String TAG = StreamsReceiver.class.getSimpleName();

    public StreamsReceiver () {
    }

    /**
     * The retry relies on the "extra-original-bundle" extra; without it the notification is still
     * cancelled and the directory deleted, but no service is started.
     */
    private void retryPublish ( Intent intent, Context context ) {
        dismissNotification ( intent, context );
        Bundle extras = intent.getExtras();

        if ( extras != null ) {
            Bundle bundle = extras.getBundle ( "extra-original-bundle" );

            if ( bundle != null ) {
                Intent service = PublishIntentFactory.createServiceIntent ( context );
                service.putExtras ( bundle );
                context.startService ( service );
            }
        }
    }

    /**
     * An empty or absent path is skipped; deletion failures are swallowed by deleteQuietly.
     */
    private void deleteOutputDir( Intent intent, Context context ){
        String output_directory = intent.getStringExtra( "extra-output-dir" );
        if (!TextUtils.isEmpty(output_directory)) {
            FileUtils.deleteQuietly(new File(output_directory));
            Log.v(TAG, "deleting: " + output_directory);
        }
    }

    private void dismissNotification( Intent intent, Context context ) {
        NotificationManager manager = com.adobe.creativesdk.aviary.internal.utils.SystemServiceUtils.getNotificationManager ( context );
        // A missing id falls back to 0, and that id is what gets cancelled.
        int notification_id = intent.getIntExtra( "extra-notification-id", 0 );

        Log.d( TAG, "dismiss notification: " + notification_id );
        manager.cancel ( notification_id );

        // The cleanup is done here, so both retry and dismiss also remove the output directory.
        deleteOutputDir( intent, context );
    }

    @Override
    public void onReceive ( Context context, Intent intent ) {
        Log.i( TAG, "onReceive: " + intent );
        new IntentDumper( intent, TAG ).dump();
        String action = intent.getAction();

        switch ( action ) {
            case "aviary.android.streams.intent.action.ACTION_NOTIFICATION_RETRY":
                retryPublish ( intent, context );
                break;

            case "aviary.android.streams.intent.action.ACTION_NOTIFICATION_DISMISS":
                dismissNotification( intent, context );
                break;

            // The notification is already gone at this point, so only the directory is removed.
            case "aviary.android.streams.intent.action.ACTION_NOTIFICATION_DISMISSED":
                deleteOutputDir( intent, context );
                break;
        }
    }
}
