/*
 * Stand-in for the sign-in/billing glue on the Application (owner: start): the Application hands
 * out its account connection.
 */
package com.adobe.creativesdk.aviary;

import com.adobe.creativesdk.aviary.internal.account.AccountConnection;

public interface AccountConnectionProvider {
    AccountConnection getAccountConnection();
}
