/*
 * Stand-in for the image SDK's access-token callback (a remote interface in the SDK, which is not
 * here): AdobeImageBillingService.checkExpiryAndGetAccessToken answers through it.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.os.RemoteException;

public interface AccessTokenCallback {
    void onError(String errorCode) throws RemoteException;

    void onSuccess(String accountId, String adobeAccessToken) throws RemoteException;

    abstract class Stub implements AccessTokenCallback {
    }
}
