/*
 * Stand-in for the cloud SDK's sign-in manager under its short name: hands on to AdobeAuthManager.
 */
package com.adobe.creativesdk.foundation.auth;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    /** Signs the local user out. */
    public void b() {
        AdobeAuthManager.sharedAuthManager().logout();
    }

    /** Whether a user is signed in. */
    public boolean d() {
        return AdobeAuthManager.sharedAuthManager().isAuthenticated();
    }
}
