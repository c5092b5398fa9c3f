package com.adobe.creativesdk.foundation.storage;

/** A picked page of a sketch: a() its index among the loaded pages, b() the sketch. */
public class as extends al {
    private final int pageIndex;
    private final AdobeAssetSketch pages;

    public as(int pageIndex, AdobeAssetSketch pages) {
        this.pageIndex = pageIndex;
        this.pages = pages;
    }

    public int a() {
        return pageIndex;
    }

    public AdobeAssetSketch b() {
        return pages;
    }
}
