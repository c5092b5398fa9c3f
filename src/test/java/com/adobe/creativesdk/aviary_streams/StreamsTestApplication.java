package com.adobe.creativesdk.aviary_streams;

import android.app.Application;

import com.adobe.creativesdk.aviary.AccountConnectionProvider;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;

/** The test Application: signed in as StreamsTestBase.USER with StreamsTestBase.TOKEN. */
public class StreamsTestApplication extends Application implements AccountConnectionProvider {
    private AccountConnection connection;

    @Override
    public void onCreate() {
        super.onCreate();
        // the sign-in stand-in keeps the local user's token in its preferences
        getSharedPreferences("adobe-image-account", MODE_PRIVATE).edit()
            .putString("access-token", StreamsTestBase.TOKEN).putLong("access-token-expires", Long.MAX_VALUE).commit();
        connection = new AccountConnection(this);
    }

    @Override
    public AccountConnection getAccountConnection() {
        return connection;
    }
}
