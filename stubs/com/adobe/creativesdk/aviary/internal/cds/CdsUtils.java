/*
 * Stand-in for the editor SDK's packs content store (outside this app): a pack's row comes from the
 * content store stand-in (ContentStore), with the store's id; a pack that it doesn't hold has none.
 */
package com.adobe.creativesdk.aviary.internal.cds;

import android.content.Context;
import android.text.TextUtils;

public final class CdsUtils {

    private CdsUtils() {}

    public static PacksContract.PackInfo getPackInfo( Context context, String packIdentifier, String[] projection ) {
        final ContentStore.Pack pack = TextUtils.isEmpty( packIdentifier ) ? null : ContentStore.getInstance().findPack( packIdentifier );
        return null == pack ? null : new PacksContract.PackInfo( pack.id, packIdentifier );
    }
}
