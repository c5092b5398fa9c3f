package com.adobe.creativesdk.foundation.internal.storage.controllers;

import com.adobe.creativesdk.foundation.internal.storage.model.util.RenditionSizes;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

/** The rendition options of a size: a square of that many pixels. */
public class FontAnalytics {

    public static AssetRenditionOptions getRenditionOptions(RenditionSizes size) {
        return new AssetRenditionOptions(size.size, size.size);
    }
}
