/*
 * Stand-in for the image editor's native filter library loader (the editor engine and its native
 * filters are not here): a(context), also called initialize(context), has nothing to load.
 */
package com.adobe.creativesdk.aviary.internal.headless.filters;

import android.content.Context;

public final class NativeFilterProxy {

    private NativeFilterProxy() {
    }

    public static void a(Context context) {
    }

    public static void initialize(Context context) {
        a(context);
    }
}
