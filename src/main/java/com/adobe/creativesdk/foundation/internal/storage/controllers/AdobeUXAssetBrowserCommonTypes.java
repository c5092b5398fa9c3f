package com.adobe.creativesdk.foundation.internal.storage.controllers;

/** The sort orders of the asset browser. */
public class AdobeUXAssetBrowserCommonTypes {

    public enum AdobeUXAssetBrowserSortType {
        SORT_TYPE_ALPHA,
        SORT_TYPE_TIME
    }

    public enum AdobeUXAssetBrowserSortState {
        SORT_STATE_ASCENDING,
        SORT_STATE_DESCENDING
    }
}
