/*
 * Stand-in for the sign-in SDK's user profile (the sign-in SDK is not here): the local user that
 * the billing/account stand-in signs in. Written by the app start with the members it needs; the
 * sign-in stand-in of this package owns it.
 */
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthUserProfile {
    private final String userId;
    private final String email;

    public AdobeAuthUserProfile(String userId, String email) {
        this.userId = userId;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return true;
    }
}
