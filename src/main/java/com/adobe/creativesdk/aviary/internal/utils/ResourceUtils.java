/*
 * Looks up a resource of the app's package by name.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
