/*
 * Stand-in for the billing and account service (owner: start): a local signed-in user with a
 * fixed access token, and no purchases.
 */
package com.adobe.creativesdk.aviary;

import android.os.RemoteException;
import android.util.Pair;

import com.adobe.creativesdk.aviary.internal.account.AccessTokenCallback;
import com.adobe.creativesdk.aviary.internal.account.AccountResult;
import com.adobe.creativesdk.aviary.internal.cds.util.IabResult;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class AdobeImageBillingService {
    private final AdobeAuthUserProfile profile;
    private final String accessToken;

    public AdobeImageBillingService(AdobeAuthUserProfile profile, String accessToken) {
        this.profile = profile;
        this.accessToken = accessToken;
    }

    public Observable<Pair<AccountResult, IabResult>> startSetupAsync() {
        return Observable.just(Pair.create(new AccountResult(), new IabResult()));
    }

    public String getAdobeAccessToken() {
        return accessToken;
    }

    public Date getAdobeAccessTokenExpirationDate() {
        return new Date(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
    }

    public boolean hasValidAccessToken() {
        return accessToken != null;
    }

    public void checkExpiryAndGetAccessToken(AccessTokenCallback callback) {
        try {
            if (accessToken != null) {
                callback.onSuccess(profile.getUserId(), accessToken);
            } else {
                callback.onError("ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED");
            }
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public AdobeAuthUserProfile getUserProfile() {
        return profile;
    }
}
