/*
 * Uri helpers: a bare path becomes a file uri.
 */
package com.adobe.creativesdk.aviary.internal.uri;

import android.net.Uri;
import android.text.TextUtils;

public final class UriUtils {
    private UriUtils() {
    }

    public static Uri normalize(Uri uri) {
        if (null != uri && TextUtils.isEmpty(uri.getScheme())) {
            return Uri.fromFile(new java.io.File(uri.getPath()));
        }
        return uri;
    }
}
