/*
 * Holds a static flag that starts false; with no setter, isEnabled always returns false.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

public class FlagHolder {

    private static boolean enabled = false;

    public static boolean isEnabled(){
        return enabled;
    }
}
