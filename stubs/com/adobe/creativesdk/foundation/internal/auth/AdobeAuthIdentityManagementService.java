/*
 * Stand-in for the sign-in SDK's identity service (IMS): holds the client's credentials and the
 * signed-in local user's token. Sign-in itself is not rebuilt: the user that the system property
 * adobe.ims.user names ("local-user" when unset, nobody when "") is signed in at start, and
 * AdobeAuthManager's login signs in the local user at once.
 *
 * Other names of this class in the first commit (callers to be pointed here):
 *   internal.auth.b.a() / AdobeAuthIdentityManagementService.a() -> getSharedInstance()
 *   internal.auth.b: a(Context) -> setContext, a(id, secret, redirect) -> setClientCredentials,
 *     c() -> getAccessToken, g() -> isAuthenticated, f() -> getUserProfile
 *   AdobeAuthIdentityManagementService: g() -> getAccessToken, f() -> getUserId,
 *     s() -> getClientId, A() -> getEnvironment
 *   internal.auth.AuthManager.getInstance().getEnvironment() -> getSharedInstance().getEnvironment()
 *   adobeinternal.auth.AuthManager.getInstance().isAdobeApp() -> getSharedInstance().isAdobeApp()
 *   adobeinternal.auth.a_2.a(accountType) -> getSharedInstance().setAccountType(accountType)
 *   foundation.a_2.b() (client id) -> getSharedInstance().getClientId()
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class AdobeAuthIdentityManagementService {

    private static final AdobeAuthIdentityManagementService INSTANCE = new AdobeAuthIdentityManagementService();

    private Context context;
    private String clientId;
    private String clientSecret;
    private String accountType;
    /** The system property naming the user signed in at start ("" starts signed out). */
    public static final String USER_PROPERTY = "adobe.ims.user";

    private AdobeAuthUserProfile userProfile;
    private String accessToken;

    private AdobeAuthIdentityManagementService() {
        String name = System.getProperty(USER_PROPERTY, "local-user");
        if (!name.isEmpty()) {
            setSession(localUser(name), localToken(name));
        }
    }

    /** The profile of a local user called {@code name}. */
    static AdobeAuthUserProfile localUser(String name) {
        String email = name + "@localhost";
        return new AdobeAuthUserProfile(name, email, name, name, "", email, true);
    }

    /** The local user's access token, which the replacement servers take for that user. */
    static String localToken(String name) {
        return "token-" + name;
    }

    /** Signs in the local user named by adobe.ims.user, or "local-user" when that is empty. */
    public synchronized void signInLocalUser() {
        if (userProfile == null) {
            String name = System.getProperty(USER_PROPERTY, "local-user");
            name = name.isEmpty() ? "local-user" : name;
            setSession(localUser(name), localToken(name));
        }
    }

    public static AdobeAuthIdentityManagementService getSharedInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public Context getContext() {
        return context;
    }

    /** The real service encrypts the secret with the device key, hence the exceptions. */
    public void setClientCredentials(String clientId, String clientSecret, String redirectURI)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId != null ? clientId : System.getProperty("adobe.ims.apiKey", "local-api-key");
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountType() {
        return accountType;
    }

    /** The stand-in always talks to the production environment. */
    public AdobeAuthIMSEnvironment getEnvironment() {
        return AdobeAuthIMSEnvironment.AdobeAuthIMSEnvironmentProductionUS;
    }

    /** The app that hosts the stand-in is no Adobe app. */
    public boolean isAdobeApp() {
        return false;
    }

    public synchronized boolean isAuthenticated() {
        return userProfile != null;
    }

    public synchronized AdobeAuthUserProfile getUserProfile() {
        return userProfile;
    }

    public synchronized String getUserId() {
        return userProfile != null ? userProfile.getUserId() : null;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized void signOut() {
        setSession(null, null);
    }

    private synchronized void setSession(AdobeAuthUserProfile profile, String token) {
        this.userProfile = profile;
        this.accessToken = token;
    }

    /** The names some callers use: a() = getSharedInstance, A() = getEnvironment, f() = getUserId,
     * g() = getAccessToken, s() = getClientId (the API key). */
    public static AdobeAuthIdentityManagementService a() {
        return getSharedInstance();
    }

    public AdobeAuthIMSEnvironment A() {
        return getEnvironment();
    }

    public String f() {
        return getUserId();
    }

    public String g() {
        return getAccessToken();
    }

    public String s() {
        return getClientId();
    }
}
