package com.adobe.creativeapps.gathercorelibrary.utils;

/** A size in pixels: of a thumbnail to fetch, a bitmap to load, or the screen. */
public class ThumbnailRequest {
    public int width;
    public int height;

    public ThumbnailRequest(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
