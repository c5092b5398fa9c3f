package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

/** Keeps the size of the first page image shown, that the other cells of a list take before theirs load. */
public interface SizeProvider {
    int getWidth();

    int getHeight();

    void setSize(int width, int height);
}
