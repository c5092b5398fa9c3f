package com.adobe.creativesdk.foundation.storage;

/** A picked page of a sketch: getPageIndex() its index among the loaded pages, getSketch() the sketch. */
public class PickedSketchPage extends PickedItem {
    private final int pageIndex;
    private final AdobeAssetSketch pages;

    public PickedSketchPage(int pageIndex, AdobeAssetSketch pages) {
        this.pageIndex = pageIndex;
        this.pages = pages;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public AdobeAssetSketch getSketch() {
        return pages;
    }
}
