package com.adobe.creativesdk.foundation.storage;

/** A picked page of a drawing: getPageIndex() its index among the loaded pages, getDrawing() the drawing. */
public class PickedDrawingPage extends PickedItem {
    private final int pageIndex;
    private final AdobeAssetDraw pages;

    public PickedDrawingPage(int pageIndex, AdobeAssetDraw pages) {
        this.pageIndex = pageIndex;
        this.pages = pages;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public AdobeAssetDraw getDrawing() {
        return pages;
    }
}
