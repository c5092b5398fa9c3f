/*
 * Stand-in for the sign-in SDK's auth manager. Sign-in is not rebuilt: a local user is signed in
 * at start (see AdobeAuthIdentityManagementService), login() signs in the local user at once (no
 * screen, no network), logout() signs out. Each change is reported to the live
 * AdobeAuthSessionHelpers and posted on the NotificationCenter (AdobeAuthLoginNotification,
 * AdobeAuthLogoutNotification), as the SDK does.
 *
 * Other names of this class in the first commit (callers to be pointed here):
 *   auth.AuthManager.getSharedInstance(), auth.AuthSessionAccessor.getInstance(),
 *   auth.b.a(), auth.d.a() -> sharedAuthManager()
 *   auth.b: c() -> getUserProfile, b() -> logout, a(request) and b(request) -> login
 *   auth.d: b() -> logout, d() -> isAuthenticated
 *   auth.LoginRequest, auth.a_2 (builder a_3) -> AdobeAuthLoginParams (Builder)
 *   AdobeAuthUserProfile: a() -> getAdobeID, b() -> getDisplayName, c() -> getFirstName,
 *     d() -> getLastName, e() -> getEmail
 *   AdobeAuthException: b() -> getErrorCode
 *   AdobeAuthSessionHelper.a_2 (a(status, error)) -> StatusCallback (call(status, error));
 *     helper a(Bundle) -> onCreate, c() -> onStart, a() -> onResume, b() -> onPause,
 *     d() -> onStop, e() -> onDestroy, a(req, res, data) -> onActivityResult
 */
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdobeAuthManager {

    private static final AdobeAuthManager INSTANCE = new AdobeAuthManager();

    private final List<AdobeAuthSessionHelper> helpers = new ArrayList<>();
    private volatile int loginRequestCode = -1;

    public static AdobeAuthManager sharedAuthManager() {
        return INSTANCE;
    }

    public boolean isAuthenticated() {
        return AdobeAuthIdentityManagementService.getSharedInstance().isAuthenticated();
    }

    /** the signed-in user's profile, delivered when subscribed */
    public rx.Observable<AdobeAuthUserProfile> getUserProfileAsync() {
        return rx.Observable.fromCallable(this::getUserProfile);
    }

    public AdobeAuthUserProfile getUserProfile() {
        return AdobeAuthIdentityManagementService.getSharedInstance().getUserProfile();
    }

    /** Signs in the local user; the params' activity and request code are not needed for that. */
    public void login(AdobeAuthLoginParams params) {
        loginRequestCode = params != null ? params.getRequestCode() : -1;
        AdobeAuthIdentityManagementService.getSharedInstance().signInLocalUser();
        changed(AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn,
                AdobeInternalNotificationID.AdobeAuthLoginNotification);
    }

    public void logout() {
        if (isAuthenticated()) {
            AdobeAuthIdentityManagementService.getSharedInstance().signOut();
            changed(AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedOut,
                    AdobeInternalNotificationID.AdobeAuthLogoutNotification);
        }
    }

    private void changed(AdobeAuthSessionHelper.AdobeAuthStatus status, AdobeInternalNotificationID id) {
        List<AdobeAuthSessionHelper> targets;
        synchronized (helpers) {
            targets = new ArrayList<>(helpers);
        }
        for (AdobeAuthSessionHelper helper : targets) {
            helper.report(status);
        }
        NotificationCenter.getInstance().postNotification(new AdobeNotification(id, new HashMap<String, Object>()));
    }

    /** The request code of the last login, under which a sign-in screen would answer. */
    int getLoginRequestCode() {
        return loginRequestCode;
    }

    void register(AdobeAuthSessionHelper helper) {
        synchronized (helpers) {
            if (!helpers.contains(helper)) {
                helpers.add(helper);
            }
        }
    }

    void unregister(AdobeAuthSessionHelper helper) {
        synchronized (helpers) {
            helpers.remove(helper);
        }
    }
}
