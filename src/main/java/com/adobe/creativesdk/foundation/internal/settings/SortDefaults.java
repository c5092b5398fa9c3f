package com.adobe.creativesdk.foundation.internal.settings;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeUXAssetBrowserCommonTypes;

/** The sort that asset lists start with: newest first. */
public class SortDefaults {

    public static AdobeUXAssetBrowserCommonTypes.AdobeUXAssetBrowserSortState getDefaultSortState() {
        return AdobeUXAssetBrowserCommonTypes.AdobeUXAssetBrowserSortState.SORT_STATE_DESCENDING;
    }
}
