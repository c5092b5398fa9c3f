/*
 * Lets a caller read a view's horizontal and vertical scroll offsets and scroll to given
 * coordinates.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

/**
 * Interface providing ways to retrieve and set the scroll position.
 */
public interface ScrollPosition {
    int getOffsetX();

    int getOffsetY();

    void scrollTo(int x, int y);
}
