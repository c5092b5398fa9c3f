/*
 * What the edit-info overlay shows: the library chosen so far. The two flags (a new library may
 * be made, the current one is left out) are set off by the only caller.
 */
package com.adobe.creativeapps.gathercorelibrary.utils;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

public class GatherEditOverlayOptions {
    public final boolean allowNewLibrary;
    public final boolean hideCurrentLibrary;
    public AdobeAsset2 library;

    public GatherEditOverlayOptions(boolean allowNewLibrary, boolean hideCurrentLibrary) {
        this.allowNewLibrary = allowNewLibrary;
        this.hideCurrentLibrary = hideCurrentLibrary;
    }
}
