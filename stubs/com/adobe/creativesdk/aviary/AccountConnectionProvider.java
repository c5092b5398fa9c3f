/*
 * Stand-in for the image SDK's interface of an application that owns the account connection (the
 * SDK is not here); the streams code reaches the connection through it.
 */
package com.adobe.creativesdk.aviary;

import com.adobe.creativesdk.aviary.internal.account.AccountConnection;

public interface AccountConnectionProvider {
    AccountConnection getAccountConnection();
}
