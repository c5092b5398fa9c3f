package com.adobe.creativesdk.foundation.storage;

/** A picked page of a drawing: a() its index among the loaded pages, b() the drawing. */
public class ao extends al {
    private final int pageIndex;
    private final AdobeAssetDraw pages;

    public ao(int pageIndex, AdobeAssetDraw pages) {
        this.pageIndex = pageIndex;
        this.pages = pages;
    }

    public int a() {
        return pageIndex;
    }

    public AdobeAssetDraw b() {
        return pages;
    }
}
