/*
 * Stand-in for the cloud SDK's sign-in manager (sign-in service, not rebuilt), over the local
 * user of the IMS stand-in.
 */
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    /** Signs the user out. */
    public void b() {
        AdobeAuthIdentityManagementService.a().signOut();
    }

    /** Whether a user is signed in. */
    public boolean d() {
        return AdobeAuthIdentityManagementService.a().f() != null;
    }
}
