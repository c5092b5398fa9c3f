/*
 * Keeps a thumbnail rendition's file and its pixel size, widened from int to float, after handing
 * the node, representation name and options to the shared entry constructor.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;

@Deprecated
@SuppressWarnings("ALL")
public class AdobeAssetPackageThumbnail extends AdobeAssetPackageEntry {
    private AdobeAssetFile file;
    private float width;
    private float height;

    protected AdobeAssetPackageThumbnail(DcxNode localThumbnailResource, String thumbnailRepresentationName, AdobeAssetFile file, int width, int height, AdobeAssetPackageOptions options) {
        super(localThumbnailResource, thumbnailRepresentationName, options);
        this.file = file;
        this.width = (float)width;
        this.height = (float)height;
    }
}
