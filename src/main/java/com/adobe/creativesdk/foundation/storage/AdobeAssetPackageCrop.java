/*
 * Holds a crop rendition: its file, pixel size, thumbnail, offset within the source and label,
 * kept alongside the shared entry state. Only the file, thumbnail and label have getters.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;

@Deprecated
@SuppressWarnings("ALL")
public class AdobeAssetPackageCrop extends AdobeAssetPackageEntry {
    private AdobeAssetFile file;
    private float width;
    private float height;
    private AdobeAssetFile thumbnail;
    private float offsetX;
    private float offsetY;
    private String label;

    protected AdobeAssetPackageCrop(DcxNode localCropResource, String cropRepresentationName, AdobeAssetFile file, int width, int height, AdobeAssetFile thumbnail, int offsetX, int offsetY, String label, AdobeAssetPackageOptions options) {
        super(localCropResource, cropRepresentationName, options);
        this.file = file;
        this.width = (float)width;
        this.height = (float)height;
        this.thumbnail = thumbnail;
        // Offsets arrive as ints and are widened to float, like the size.
        this.offsetX = (float)offsetX;
        this.offsetY = (float)offsetY;
        this.label = label;
    }

    /**
     * Returns the reference given to the constructor, so it is null if null was passed.
     */
    public AdobeAssetFile getFile() {
        return this.file;
    }

    public AdobeAssetFile getThumbnail() {
        return this.thumbnail;
    }

    public String getLabel() {
        return this.label;
    }
}
