/*
 * The application: owns the one connection to the billing/account service that every screen
 * and the streams code share.
 */
package com.aviary.android.feather;

import android.app.Application;

import com.adobe.creativesdk.aviary.AccountConnectionProvider;
import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary.internal.account.c;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;

public class FeatherStandaloneApplication extends Application implements AccountConnectionProvider {
    private c accountConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        accountConnection = new c(this);
    }

    public c getBillingConnection() {
        return accountConnection;
    }

    public c getAccountManager() {
        return accountConnection;
    }

    @Override
    public AccountConnection getAccountConnection() {
        return accountConnection;
    }

    /** The app-wide services that screens look up through the application. */
    public interface AppComponent {
        AdobeAuthManager getAuthManager();
    }

    public AppComponent getAppComponent() {
        return AdobeAuthManager::sharedAuthManager;
    }
}
