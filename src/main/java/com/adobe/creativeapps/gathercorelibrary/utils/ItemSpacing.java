package com.adobe.creativeapps.gathercorelibrary.utils;

/** Space around a grid item, in pixels, on each side. */
public class ItemSpacing {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public ItemSpacing(int all) {
        left = all;
        top = all;
        right = all;
        bottom = all;
    }
}
