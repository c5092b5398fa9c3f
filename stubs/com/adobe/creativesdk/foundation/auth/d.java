/*
 * Stand-in for the cloud SDK's sign-in manager (sign-in service, not rebuilt): a local user is
 * signed in until b() signs them out.
 */
package com.adobe.creativesdk.foundation.auth;

public class d {
    private static final d INSTANCE = new d();
    private boolean authenticated = true;

    public static d a() {
        return INSTANCE;
    }

    /** Signs the local user out. */
    public void b() {
        authenticated = false;
    }

    /** Whether a user is signed in. */
    public boolean d() {
        return authenticated;
    }
}
