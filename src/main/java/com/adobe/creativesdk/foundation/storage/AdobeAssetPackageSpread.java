/*
 * Records a spread rendition made of a primary and a secondary file plus one shared pixel size.
 * The node, representation name and options go to the shared entry constructor first; then the two
 * files and the dimensions, widened to float, are kept.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;

@Deprecated
@SuppressWarnings("ALL")
public class AdobeAssetPackageSpread extends AdobeAssetPackageEntry {
    private AdobeAssetFile primaryFile;
    private AdobeAssetFile secondaryFile;
    private float width;
    private float height;

    protected AdobeAssetPackageSpread(DcxNode localSpreadResource, String spreadRepresentationName, AdobeAssetFile primaryFile, AdobeAssetFile secondaryFile, int width, int height, AdobeAssetPackageOptions options) {
        super(localSpreadResource, spreadRepresentationName, options);
        this.primaryFile = primaryFile;
        this.secondaryFile = secondaryFile;
        this.width = (float)width;
        this.height = (float)height;
    }
}
