/*
 * Stand-in for the image SDK's billing and account service (Adobe sign-in and Play billing are not
 * here). Billing answers unpaid: setup reports billing as unavailable. Sign-in logs in one local
 * user (LOCAL_USER_ID) with its access token (LOCAL_ACCESS_TOKEN, which the replacement servers
 * know), kept in the app's preferences when the service is made for a Context; sign-out forgets
 * it. Each change is sent to the status subscribers as an
 * AdobeAccountUserStatus.
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Pair;

import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary.internal.account.AccessTokenCallback;
import com.adobe.creativesdk.aviary.internal.account.AccountResult;
import com.adobe.creativesdk.aviary.internal.account.ao;
import com.adobe.creativesdk.aviary.internal.cds.util.IabResult;
import com.adobe.creativesdk.foundation.auth.AdobeAuthErrorCode;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class AdobeImageBillingService {
    static final String PREFERENCES = "adobe-image-account";
    static final String KEY_TOKEN = "access-token";
    static final String KEY_EXPIRES = "access-token-expires";
    public static final String LOCAL_USER_ID = "local-user";
    public static final String LOCAL_ACCESS_TOKEN = "local-user-token";
    static final long TOKEN_LIFETIME = TimeUnit.DAYS.toMillis(1);

    /** null when the sign-in is not kept */
    private final SharedPreferences preferences;
    private final String userId;
    private final PublishSubject<AdobeAccountUserStatus> statusSubject = PublishSubject.create();
    private String accessToken;
    private long expires;
    private boolean setupDone;

    /** the local user, signed in when the app's preferences say so */
    public AdobeImageBillingService(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        userId = LOCAL_USER_ID;
        accessToken = preferences.getString(KEY_TOKEN, null);
        expires = preferences.getLong(KEY_EXPIRES, 0);
    }

    /** a user signed in with the given token, kept in memory only */
    public AdobeImageBillingService(AdobeAuthUserProfile profile, String accessToken) {
        preferences = null;
        userId = profile.getUserId();
        this.accessToken = accessToken;
        expires = System.currentTimeMillis() + TOKEN_LIFETIME;
    }

    public Observable<Pair<AccountResult, IabResult>> startSetupAsync() {
        return Observable.fromCallable(() -> {
            setupDone = true;
            return Pair.create(new AccountResult(isAuthenticated()),
                    new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"));
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAuthenticated() {
        return null != accessToken;
    }

    public AdobeAuthUserProfile getUserProfile() {
        return isAuthenticated() ? new AdobeAuthUserProfile(userId, userId, userId, userId, "",
                userId + "@localhost", true) : null;
    }

    public String getAdobeAccessToken() {
        return accessToken;
    }

    public Date getAdobeAccessTokenExpirationDate() {
        return isAuthenticated() ? new Date(expires) : null;
    }

    public boolean hasValidAccessToken() {
        return isAuthenticated() && expires > System.currentTimeMillis();
    }

    /** a signed-in user's expired token is renewed; without a user the caller must sign in */
    public void checkExpiryAndGetAccessToken(AccessTokenCallback callback) {
        try {
            if (!isAuthenticated()) {
                callback.onError(AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED.name());
                return;
            }
            if (!hasValidAccessToken()) {
                storeNewToken();
            }
            callback.onSuccess(userId, getAdobeAccessToken());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void subscribeToUserStatusChange(Observable.Transformer<AdobeAccountUserStatus, AdobeAccountUserStatus> lifecycle,
                                            Action1<? super AdobeAccountUserStatus> onNext, Action1<Throwable> onError) {
        statusSubject.compose(lifecycle).subscribe(onNext, onError);
    }

    public void requestLogin(ao.Request request) {
        signIn(AdobeAccountUserStatus.Type.SIGNIN, request);
    }

    public void requestSignUp(ao.Request request) {
        signIn(AdobeAccountUserStatus.Type.SIGNUP, request);
    }

    public void requestLogout(ao.Request request) {
        if (!isAuthenticated()) {
            statusSubject.onNext(new AdobeAccountUserStatus(AdobeAccountUserStatus.Type.LOGOUT, request, null,
                    AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED));
            return;
        }
        accessToken = null;
        expires = 0;
        if (null != preferences) {
            preferences.edit().remove(KEY_TOKEN).remove(KEY_EXPIRES).apply();
        }
        statusSubject.onNext(new AdobeAccountUserStatus(AdobeAccountUserStatus.Type.LOGOUT, request, null, null));
    }

    /** sign-in happens in this process, so no activity result belongs to this service */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void signIn(AdobeAccountUserStatus.Type type, ao.Request request) {
        storeNewToken();
        statusSubject.onNext(new AdobeAccountUserStatus(type, request, getUserProfile(), null));
    }

    private void storeNewToken() {
        accessToken = LOCAL_ACCESS_TOKEN;
        expires = System.currentTimeMillis() + TOKEN_LIFETIME;
        if (null != preferences) {
            preferences.edit().putString(KEY_TOKEN, accessToken).putLong(KEY_EXPIRES, expires).apply();
        }
    }
}
