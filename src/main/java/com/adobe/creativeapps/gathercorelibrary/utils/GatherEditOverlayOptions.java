package com.adobe.creativeapps.gathercorelibrary.utils;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

/** What the edit overlay's library chooser offers: a new library, all libraries, and the selected one. */
public class GatherEditOverlayOptions {
    public final boolean createNewEnabled;
    public final boolean showAllLibraries;
    public AdobeAsset2 library;

    public GatherEditOverlayOptions(boolean createNewEnabled, boolean showAllLibraries) {
        this.createNewEnabled = createNewEnabled;
        this.showAllLibraries = showAllLibraries;
    }
}
