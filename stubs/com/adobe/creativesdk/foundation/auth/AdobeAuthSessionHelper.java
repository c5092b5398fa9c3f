/*
 * Stand-in for the sign-in SDK's session helper: an activity forwards its lifecycle here and gets
 * the sign-in status through its StatusCallback, on resume when it changed since the last report,
 * and at once when AdobeAuthManager logs in or out.
 */
package com.adobe.creativesdk.foundation.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AdobeAuthSessionHelper {

    public enum AdobeAuthStatus {
        AdobeAuthLoggedIn,
        AdobeAuthLoggedOut,
        AdobeAuthLoginAttemptFailed,
        AdobeAuthContinuableEvent
    }

    public interface StatusCallback {
        void call(AdobeAuthStatus status, AdobeAuthException exception);
    }

    /** The callback under the name some callers use: a(status, error) = call(status, error). */
    public interface a_2 {
        void a(AdobeAuthStatus status, AdobeAuthException error);
    }

    private final StatusCallback callback;
    private AdobeAuthStatus lastReported;

    public AdobeAuthSessionHelper(StatusCallback callback) {
        this.callback = callback;
    }

    public AdobeAuthSessionHelper(final a_2 callback) {
        this(new StatusCallback() {
            @Override
            public void call(AdobeAuthStatus status, AdobeAuthException exception) {
                callback.a(status, exception);
            }
        });
    }

    /** The lifecycle under the names some callers use. */
    public void a(Bundle savedInstanceState) { onCreate(savedInstanceState); }
    public void c() { onStart(); }
    public void a() { onResume(); }
    public void b() { onPause(); }
    public void d() { onStop(); }
    public void e() { onDestroy(); }
    public void a(int requestCode, int resultCode, Intent data) { onActivityResult(requestCode, resultCode, data); }

    public void onCreate(Bundle savedInstanceState) {
        AdobeAuthManager.sharedAuthManager().register(this);
    }

    public void onStart() {
    }

    public void onResume() {
        AdobeAuthStatus status = AdobeAuthManager.sharedAuthManager().isAuthenticated()
                ? AdobeAuthStatus.AdobeAuthLoggedIn : AdobeAuthStatus.AdobeAuthLoggedOut;
        if (status != lastReported) {
            report(status);
        }
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        AdobeAuthManager.sharedAuthManager().unregister(this);
    }

    /** A sign-in screen that answers the last login's request code cancelled is a cancel by the user. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AdobeAuthManager.sharedAuthManager().getLoginRequestCode()
                && resultCode == Activity.RESULT_CANCELED && callback != null) {
            callback.call(AdobeAuthStatus.AdobeAuthLoginAttemptFailed,
                    new AdobeAuthException(AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED));
        }
    }

    void report(AdobeAuthStatus status) {
        lastReported = status;
        if (callback != null) {
            callback.call(status, null);
        }
    }
}
