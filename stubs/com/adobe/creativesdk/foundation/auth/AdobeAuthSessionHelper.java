// Stand-in for the Adobe IMS session helper: on start it tells its callback whether the local
// user is signed in; a login result that was cancelled is reported as a cancel by the user.
package com.adobe.creativesdk.foundation.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

import java.util.ArrayList;
import java.util.List;

public class AdobeAuthSessionHelper {
    public interface a_2 {
        void a(AdobeAuthStatus status, AdobeAuthException error);
    }

    public enum AdobeAuthStatus {
        AdobeAuthLoggedIn, AdobeAuthLoggedOut, AdobeAuthLoginAttemptFailed, AdobeAuthContinuableEvent
    }

    private static final List<AdobeAuthSessionHelper> started = new ArrayList<>();

    private final a_2 callback;

    public AdobeAuthSessionHelper(a_2 callback) {
        this.callback = callback;
    }

    static void reportAll() {
        for (AdobeAuthSessionHelper helper : new ArrayList<>(started)) {
            helper.report();
        }
    }

    private void report() {
        boolean signedIn = AdobeAuthIdentityManagementService.a().f() != null;
        callback.a(signedIn ? AdobeAuthStatus.AdobeAuthLoggedIn : AdobeAuthStatus.AdobeAuthLoggedOut, null);
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2002 && resultCode == Activity.RESULT_CANCELED) {
            callback.a(AdobeAuthStatus.AdobeAuthLoginAttemptFailed,
                    new AdobeAuthException(AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED));
        }
    }

    /** onResume */
    public void a() {
    }

    /** onPause */
    public void b() {
    }

    /** onStart */
    public void c() {
        started.add(this);
        report();
    }

    /** onStop */
    public void d() {
        started.remove(this);
    }

    /** onDestroy */
    public void e() {
        started.remove(this);
    }
}
