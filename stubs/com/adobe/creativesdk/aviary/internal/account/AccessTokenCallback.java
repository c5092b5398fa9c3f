/*
 * Stand-in for the account service's token callback (owner: start), in its AIDL shape.
 */
package com.adobe.creativesdk.aviary.internal.account;

import android.os.RemoteException;

public interface AccessTokenCallback {
    void onError(String errorCode) throws RemoteException;

    void onSuccess(String accountId, String accessToken) throws RemoteException;

    abstract class Stub implements AccessTokenCallback {
    }
}
