/*
 * Stand-in for the image SDK's account half of a setup result (the SDK is not here): whether a
 * user is signed in when the billing/account service is set up.
 */
package com.adobe.creativesdk.aviary.internal.account;

public final class AccountResult {
    private final boolean authenticated;

    public AccountResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public String toString() {
        return "AccountResult{authenticated=" + authenticated + "}";
    }
}
