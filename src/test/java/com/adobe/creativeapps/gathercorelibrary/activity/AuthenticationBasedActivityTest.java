/*
 * Tests a base activity that passes sign-in status changes to its subclass and manages a progress
 * dialog. SignedInScreen records each status and counts dismissals. open() keeps every controller
 * so the @After step can close the screens and sign in again, since the auth manager is a shared
 * instance.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.os.Bundle;
import android.os.Looper;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationBasedActivityTest {

    /** A screen of the kind the gather screens build on. */
    public static class SignedInScreen extends AuthenticationBasedActivity {
        /**
         * Statuses in the order received; the tests read the newest at the end.
         */
        final List<AdobeAuthSessionHelper.AdobeAuthStatus> statuses = new ArrayList<>();
        int dismissed;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate to apply to the window and the views
            // inflated there.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            clearSavedState = true;
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onAuthStatus(AdobeAuthSessionHelper.AdobeAuthStatus value, AdobeAuthException error) {
            statuses.add(value);
        }

        @Override
        protected void onProgressDismissed() {
            dismissed++;
        }
    }

    /**
     * Controllers of the screens opened in a test, closed after it.
     */
    private final List<ActivityController<SignedInScreen>> screens = new ArrayList<>();

    /** The screens would hear later tests' sign-ins; the next tests start signed in. */
    @After
    public void closeScreensAndSignIn() {
        for (ActivityController<SignedInScreen> screen : screens) {
            screen.close();
        }
        AdobeAuthManager.sharedAuthManager().login(null);
    }

    private SignedInScreen open() {
        ActivityController<SignedInScreen> controller = Robolectric.buildActivity(SignedInScreen.class).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void screenHearsSignInAndSignOut() {
        // Signed out before the screen opens, so its first status is the logged-out one.
        AdobeAuthManager.sharedAuthManager().logout();
        SignedInScreen screen = open();
        assertEquals(AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedOut, screen.statuses.get(0));

        AdobeAuthManager.sharedAuthManager().login(null);
        // Later changes are appended, so the newest is the last entry.
        assertEquals(AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn, screen.statuses.get(screen.statuses.size() - 1));
        AdobeAuthManager.sharedAuthManager().logout();
        assertEquals(AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedOut, screen.statuses.get(screen.statuses.size() - 1));
    }

    @Test
    public void progressShowsAndTellsWhenItGoes() {
        SignedInScreen screen = open();
        screen.showProgress(android.R.string.ok, false);
        assertTrue(screen.progressDialog.isShowing());
        screen.dismissProgress();
        // Runs the posted dismissal; afterwards the field is null and the hook has fired once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, screen.progressDialog);
        assertEquals(1, screen.dismissed);

        screen.showProgress(android.R.string.ok, true);
        // A cancel, unlike dismissProgress, leaves the dialog object in the field, hidden, yet
        // still fires the hook, raising the count to 2.
        screen.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(2, screen.dismissed);
    }
}
