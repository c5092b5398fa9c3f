/*
 * Stand-in for the editor SDK's packs content store (outside this app): every named pack counts as
 * available; its id is derived from its identifier, so the same pack always gets the same id.
 */
package com.adobe.creativesdk.aviary.internal.cds;

import android.content.Context;
import android.text.TextUtils;

public final class CdsUtils {

    private CdsUtils() {}

    public static PacksContract.PackInfo getPackInfo( Context context, String packIdentifier, String[] projection ) {
        if ( TextUtils.isEmpty( packIdentifier ) ) {
            return null;
        }
        return new PacksContract.PackInfo( packIdentifier.hashCode() & 0x7fffffffL, packIdentifier );
    }
}
