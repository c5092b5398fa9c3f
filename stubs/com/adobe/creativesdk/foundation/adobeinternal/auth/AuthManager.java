// Stand-in for the Adobe SDK's internal auth manager: this app is no Adobe app.
package com.adobe.creativesdk.foundation.adobeinternal.auth;

public final class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdobeApp() {
        return false;
    }
}
