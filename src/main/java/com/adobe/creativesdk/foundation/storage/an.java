package com.adobe.creativesdk.foundation.storage;

/** A picked page of a composition: a() its index among the loaded pages, b() the composition. */
public class an extends al {
    private final int pageIndex;
    private final AdobeAssetComposition pages;

    public an(int pageIndex, AdobeAssetComposition pages) {
        this.pageIndex = pageIndex;
        this.pages = pages;
    }

    public int a() {
        return pageIndex;
    }

    public AdobeAssetComposition b() {
        return pages;
    }
}
