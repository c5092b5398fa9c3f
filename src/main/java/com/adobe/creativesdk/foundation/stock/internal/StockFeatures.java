package com.adobe.creativesdk.foundation.stock.internal;

/** Feature switches of the stock screens. */
public final class StockFeatures {

    private StockFeatures() {
    }

    /** The profile menu leads to sign-in, so it is there when login is. */
    public static boolean isProfileMenuEnabled() {
        return StockLoginSettings.isLoginEnabled();
    }
}
