/*
 * Supplies the Robolectric test application, whose account connection is built once from the
 * profile and token of the user that StreamsTestBase registers on its server.
 */
package com.adobe.creativesdk.aviary_streams;

import android.app.Application;

import com.adobe.creativesdk.aviary.AccountConnectionProvider;
import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

/** The test Application: signed in as StreamsTestBase.USER with StreamsTestBase.TOKEN. */
public class StreamsTestApplication extends Application implements AccountConnectionProvider {
    /**
     * Held in a final field, so getAccountConnection returns the same connection for the
     * application's whole life, whatever the server holds.
     */
    private final AccountConnection connection = new AccountConnection(new AdobeImageBillingService(
        new AdobeAuthUserProfile(StreamsTestBase.USER, StreamsTestBase.USER, "Ann One", "Ann", "One", "one@example.com", false),
        StreamsTestBase.TOKEN));

    @Override
    public AccountConnection getAccountConnection() {
        return connection;
    }
}
