/*
 * Stand-in for the signed-in user's profile (owner: storage).
 */
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthUserProfile {
    private final String userId;

    public AdobeAuthUserProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
