package com.adobe.creativesdk.foundation.storage;

/** The size of a rendition to fetch, in pixels: a width, b height. */
public class g {
    public float a;
    public float b;

    public g(float width, float height) {
        this.a = width;
        this.b = height;
    }
}
