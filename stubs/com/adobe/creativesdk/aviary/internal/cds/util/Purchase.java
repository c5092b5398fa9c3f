/*
 * Stand-in for the image SDK's in-app billing purchase (Play billing is not here): what was bought,
 * when, and by which account. The billing stand-in makes none; only a test creates one.
 */
package com.adobe.creativesdk.aviary.internal.cds.util;

public final class Purchase {
    private final String sku;
    private final long purchaseTime;
    private final String userId;

    public Purchase(String sku, long purchaseTime, String userId) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.userId = userId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getUserId() {
        return userId;
    }
}
