// Stand-in for the sign-in SDK's auth manager under its short name: hands on to AdobeAuthManager.
package com.adobe.creativesdk.foundation.auth;

public final class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    /** Login. */
    public void a(a_2 request) {
        AdobeAuthManager.sharedAuthManager().login(null);
    }

    /** Continues a login after an age, terms or email check. */
    public void b(a_2 request) {
        a(request);
    }
}
