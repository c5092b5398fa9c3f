/*
 * Android service that, on each bind, returns the binder of a newly built account authenticator.
 */
package com.adobe.creativesdk.foundation.internal.auth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdobeAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh authenticator, given this service, is created per bind call; nothing is cached
        // between binds.
        AdobeAccountAuthenticator authenticator = new AdobeAccountAuthenticator(this);
        return authenticator.getIBinder();
    }
}
