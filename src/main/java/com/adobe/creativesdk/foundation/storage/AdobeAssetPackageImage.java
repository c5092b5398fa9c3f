/*
 * Stores an image rendition's file and its int pixel width and height, widened to float, alongside
 * the node, representation name and options handled by the shared entry constructor.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;

@Deprecated
@SuppressWarnings("ALL")
public class AdobeAssetPackageImage extends AdobeAssetPackageEntry {
    private AdobeAssetFile file;
    private float width;
    private float height;

    protected AdobeAssetPackageImage(DcxNode localImageResource, String imageRepresentationName, AdobeAssetFile file, int width, int height, AdobeAssetPackageOptions options) {
        super(localImageResource, imageRepresentationName, options);
        this.file = file;
        this.width = (float)width;
        this.height = (float)height;
    }
}
