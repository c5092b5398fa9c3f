package com.adobe.creativesdk.foundation.internal.utils;

/** String checks of the SDK. */
public class StringValidator {

    /** A valid string is neither null nor empty. */
    public static boolean isValid(String value) {
        return value != null && !value.isEmpty();
    }
}
