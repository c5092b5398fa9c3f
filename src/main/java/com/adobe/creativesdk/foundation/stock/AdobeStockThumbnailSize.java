package com.adobe.creativesdk.foundation.stock;

/** Thumbnail sizes that the stock service renders, by their longer side in pixels. */
public enum AdobeStockThumbnailSize {
    ADOBE_STOCK_THUMBNAIL_SIZE_LARGE(240),
    ADOBE_STOCK_THUMBNAIL_SIZE_XL(500);

    private final int pixels;

    AdobeStockThumbnailSize(int pixels) {
        this.pixels = pixels;
    }

    public int getPixels() {
        return pixels;
    }
}
