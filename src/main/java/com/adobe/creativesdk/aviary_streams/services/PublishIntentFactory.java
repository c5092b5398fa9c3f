/*
 * Builds explicit intents for PublishIntentService with the CC_PUBLISH_IMAGE action: a bare one
 * that callers fill with their own extras, and a full publish request carrying the session, user,
 * package, stream and image URIs.
 */
package com.adobe.creativesdk.aviary_streams.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

public class PublishIntentFactory {

    /**
     * Carries no extras; StreamsReceiver copies the saved original bundle into it for a retry.
     */
    public static Intent createServiceIntent ( @NonNull Context context ) {
        Intent intent = new Intent ( "aviary.intent.action.CC_PUBLISH_IMAGE" );
        intent.setComponent ( getServiceComponent ( context ) );
        return intent;
    }

    public static Intent createPublishIntent (
            @NonNull Context context,
            @NonNull String userId,
            long sessionId,
            Uri streamUri,
            Uri enhancedUri,
            @NonNull String packageId,
            @NonNull String streamId,
            boolean skipPublish ) {


        Intent intent = new Intent ( "aviary.intent.action.CC_PUBLISH_IMAGE" );
        // The enhanced image is the intent's data with a wildcard image type, while the stream URI
        // travels separately as EXTRA_STREAM.
        intent.setDataAndType ( enhancedUri, "image/*" );
        intent.setComponent ( getServiceComponent ( context ) );

        intent.putExtra ( "session-id", sessionId );
        intent.putExtra ( "user-id", userId );
        // The package id is stored under EXTRA_TITLE, and the stream id under "category-id".
        intent.putExtra ( Intent.EXTRA_TITLE, packageId );
        intent.putExtra ( "category-id", streamId );
        intent.putExtra ( Intent.EXTRA_STREAM, streamUri );
        // The skipPublish flag is stored under the key "extra-visibility".
        intent.putExtra ( "extra-visibility", skipPublish );

        return intent;
    }

    /**
     * The explicit component sends the intent only to PublishIntentService in the caller's own
     * package.
     */
    private static ComponentName getServiceComponent ( Context context ) {
        ComponentName serviceName = new ComponentName ( context, PublishIntentService.class );
        return serviceName;
    }
}
