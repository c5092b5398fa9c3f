package com.adobe.creativesdk.foundation.stock.internal;

/** Whether the stock screens offer sign-in (the profile menu item). */
public final class StockLoginSettings {

    private static boolean loginEnabled = true;

    private StockLoginSettings() {
    }

    public static boolean isLoginEnabled() {
        return loginEnabled;
    }
}
