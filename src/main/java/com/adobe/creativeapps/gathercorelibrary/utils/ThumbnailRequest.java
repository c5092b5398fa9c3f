package com.adobe.creativeapps.gathercorelibrary.utils;

/** A size in pixels: of a thumbnail to fetch, a bitmap to load, or the screen; size is the width. */
public class ThumbnailRequest {
    public int width;
    public int height;
    public final int size;

    public ThumbnailRequest(int width, int height) {
        this.width = width;
        this.height = height;
        this.size = width;
    }
}
