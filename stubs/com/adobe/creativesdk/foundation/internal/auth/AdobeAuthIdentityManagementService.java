// Stand-in for Adobe IMS (sign-in is not rebuilt): a local user. The setting "adobe.ims.user"
// names the signed-in user at start ("" starts signed out); a login signs in "local-user".
package com.adobe.creativesdk.foundation.internal.auth;

public final class AdobeAuthIdentityManagementService {
    private static final AdobeAuthIdentityManagementService INSTANCE = new AdobeAuthIdentityManagementService();

    private String userId = System.getProperty("adobe.ims.user", "local-user");

    public static AdobeAuthIdentityManagementService a() {
        return INSTANCE;
    }

    /** The IMS environment. */
    public AdobeAuthIMSEnvironment A() {
        return AdobeAuthIMSEnvironment.AdobeAuthIMSEnvironmentProductionUS;
    }

    /** The access token of the signed-in user, null when signed out. */
    public String g() {
        return userId.isEmpty() ? null : "token-" + userId;
    }

    /** The id of the signed-in user, null when signed out. */
    public String f() {
        return userId.isEmpty() ? null : userId;
    }

    /** The API key. */
    public String s() {
        return System.getProperty("adobe.ims.apiKey", "local-api-key");
    }

    /** Signs in the local user (the stand-in's login). */
    public void signInLocalUser() {
        userId = "local-user";
    }

    public void signOut() {
        userId = "";
    }
}
