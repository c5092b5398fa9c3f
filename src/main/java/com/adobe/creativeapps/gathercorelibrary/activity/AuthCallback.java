/*
 * Passes each status report from the session helper, together with its error, unchanged to the
 * activity's onAuthStatus; it keeps no state, so every decision about the session is made there.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;

/** Hands the session helper's sign-in status to the activity. */
class AuthCallback implements AdobeAuthSessionHelper.a_2 {
    private final AuthenticationBasedActivity activity;

    AuthCallback(AuthenticationBasedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(AdobeAuthSessionHelper.AdobeAuthStatus status, AdobeAuthException error) {
        activity.onAuthStatus(status, error);
    }
}
