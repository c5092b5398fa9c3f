/*
 * Ties an AdobeAuthSessionHelper to the activity lifecycle. onCreate builds the helper with an
 * AuthCallback, and onStart, onResume, onPause, onStop and onActivityResult each forward to one of
 * its methods after calling the superclass. Subclasses must implement onAuthStatus. The helper
 * exists only after initAuthSession, so the lifecycle forwarding depends on onCreate having run
 * it.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;

public abstract class AuthenticationBasedActivity
        extends GatherBaseActivity {

    protected AdobeAuthSessionHelper.a_2 authCallback = null;
    private AdobeAuthSessionHelper sessionHelper;

    protected boolean authPending = false;

    abstract protected void onAuthStatus(AdobeAuthSessionHelper.AdobeAuthStatus value, AdobeAuthException error);

    /**
     * This must run before any forwarded lifecycle call, because sessionHelper is null until it
     * does. onCreate calls it once.
     */
    protected void initAuthSession() {
        authCallback = new AuthCallback(this);
        sessionHelper = new AdobeAuthSessionHelper(authCallback);
        sessionHelper.a(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAuthSession();
    }

    @Override
    protected void onResume() {
        Log.i("jdoe", "onResume");
        super.onResume();
        sessionHelper.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sessionHelper.b();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sessionHelper.c();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sessionHelper.d();
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sessionHelper.a(requestCode, resultCode, data);
     }
}
