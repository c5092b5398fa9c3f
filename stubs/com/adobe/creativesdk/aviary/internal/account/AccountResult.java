/*
 * Stand-in for the image SDK's account half of a setup result (the SDK is not here): whether a
 * user is signed in when the billing/account service is set up, and the inventory of packs that
 * the user's purchases own, by pack id (the billing stand-in has no purchases, so it owns none).
 */
package com.adobe.creativesdk.aviary.internal.account;

import com.adobe.creativesdk.aviary.internal.cds.util.Purchase;

import java.util.List;

public final class AccountResult {
    private final boolean authenticated;
    private final AdobeInventory inventory = new AdobeInventory();

    public AccountResult(boolean authenticated, List<Purchase> purchases) {
        this.authenticated = authenticated;
        for (Purchase purchase : purchases) {
            inventory.addPack(purchase.getSku());
        }
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public AdobeInventory getInventory() {
        return inventory;
    }

    @Override
    public String toString() {
        return "AccountResult{authenticated=" + authenticated + ", " + inventory + "}";
    }
}
