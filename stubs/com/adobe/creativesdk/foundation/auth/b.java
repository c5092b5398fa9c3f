// Stand-in for the Adobe IMS auth manager (sign-in is not rebuilt): a login or a continued
// login signs in the local user at once and tells the started session helpers.
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

public final class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    /** Login. */
    public void a(a_2 request) {
        AdobeAuthIdentityManagementService.a().signInLocalUser();
        AdobeAuthSessionHelper.reportAll();
    }

    /** Continues a login after an age, terms or email check. */
    public void b(a_2 request) {
        a(request);
    }
}
