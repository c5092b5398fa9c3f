package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;

/**
 * One entry of a package's manifest (a colour, crop, image, spread, banner or thumbnail node)
 * under the name of its representation. Deprecated with its kinds.
 */
@Deprecated
public class AdobeAssetPackageEntry {

    protected final DcxNode node;
    protected final String representationName;
    protected final AdobeAssetPackageOptions options;

    protected AdobeAssetPackageEntry(DcxNode node, String representationName, AdobeAssetPackageOptions options) {
        this.node = node;
        this.representationName = representationName;
        this.options = options;
    }
}
