/*
 * Stand-in for the image SDK's billing and account service (Adobe sign-in and Play billing are not
 * here). Billing answers unpaid: setup reports billing as unavailable and no purchases. The
 * account is the session of the sign-in stand-in (AdobeAuthManager): requestLogin and
 * requestSignUp sign its local user in, requestLogout signs out, and each change goes to the
 * status subscribers as an AdobeAccountUserStatus. A service made for a given profile and token
 * keeps that user to itself.
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Pair;

import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary.internal.account.AccessTokenCallback;
import com.adobe.creativesdk.aviary.internal.account.AccountResult;
import com.adobe.creativesdk.aviary.internal.account.ao;
import com.adobe.creativesdk.aviary.internal.cds.util.IabResult;
import com.adobe.creativesdk.aviary.internal.cds.util.Purchase;
import com.adobe.creativesdk.foundation.auth.AdobeAuthErrorCode;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class AdobeImageBillingService {
    static final long TOKEN_LIFETIME = TimeUnit.HOURS.toMillis(1);

    /** true: the user given to the constructor, not the sign-in stand-in's session */
    private final boolean ownSession;
    private AdobeAuthUserProfile profile;
    private String accessToken;
    private final PublishSubject<AdobeAccountUserStatus> statusSubject = PublishSubject.create();
    private boolean setupDone;
    /** the account half of the last setup, with its inventory of packs */
    private AccountResult account;

    /** the account of the app: the sign-in stand-in's session */
    public AdobeImageBillingService(Context context) {
        ownSession = false;
    }

    /** a user signed in with the given token */
    public AdobeImageBillingService(AdobeAuthUserProfile profile, String accessToken) {
        ownSession = true;
        this.profile = profile;
        this.accessToken = accessToken;
    }

    public Observable<Pair<AccountResult, IabResult>> startSetupAsync() {
        return Observable.fromCallable(() -> {
            setupDone = true;
            // billing answers unpaid: no purchases, so the inventory owns no pack
            account = new AccountResult(isAuthenticated(), Collections.<Purchase>emptyList());
            return Pair.create(account,
                    new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"));
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAuthenticated() {
        return null != getUserProfile();
    }

    /** whether the last setup's inventory has the pack bought (billing answers unpaid: none) */
    public boolean hasPack(long packId) {
        return null != account && account.getInventory().hasPack(String.valueOf(packId));
    }

    public AdobeAuthUserProfile getUserProfile() {
        return ownSession ? profile : AdobeAuthManager.sharedAuthManager().getUserProfile();
    }

    public String getAdobeAccessToken() {
        return ownSession ? accessToken : AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken();
    }

    public Date getAdobeAccessTokenExpirationDate() {
        return isAuthenticated() ? new Date(System.currentTimeMillis() + TOKEN_LIFETIME) : null;
    }

    public boolean hasValidAccessToken() {
        return null != getAdobeAccessToken();
    }

    /** without a signed-in user the caller must sign in */
    public void checkExpiryAndGetAccessToken(AccessTokenCallback callback) {
        try {
            if (hasValidAccessToken()) {
                callback.onSuccess(getUserProfile().getUserId(), getAdobeAccessToken());
            } else {
                callback.onError(AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED.name());
            }
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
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
        if (ownSession) {
            profile = null;
            accessToken = null;
        } else {
            AdobeAuthManager.sharedAuthManager().logout();
        }
        statusSubject.onNext(new AdobeAccountUserStatus(AdobeAccountUserStatus.Type.LOGOUT, request, null, null));
    }

    /** sign-in happens in this process, so no activity result belongs to this service */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void signIn(AdobeAccountUserStatus.Type type, ao.Request request) {
        if (!ownSession) {
            AdobeAuthManager.sharedAuthManager().login(null);
        }
        statusSubject.onNext(new AdobeAccountUserStatus(type, request, getUserProfile(), null));
    }
}
