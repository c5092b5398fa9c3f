/*
 * Holds a set of mime types and a filter type that says how the set applies, both fixed at
 * construction.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceFilterType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetMimeTypes;

import java.util.EnumSet;

/** The file types that a file grid takes or leaves out. */
public class DisplayFilter {

    private final EnumSet<AdobeAssetMimeTypes> mimeTypes;
    private final AdobeAssetDataSourceFilterType filterType;

    public DisplayFilter(EnumSet<AdobeAssetMimeTypes> mimeTypes, AdobeAssetDataSourceFilterType filterType) {
        // The set is stored as given, not copied, so later changes by the caller show through;
        // neither argument is checked for null.
        this.mimeTypes = mimeTypes;
        this.filterType = filterType;
    }

    public EnumSet<AdobeAssetMimeTypes> getMimeTypes() {
        return mimeTypes;
    }

    public AdobeAssetDataSourceFilterType getFilterType() {
        return filterType;
    }
}
