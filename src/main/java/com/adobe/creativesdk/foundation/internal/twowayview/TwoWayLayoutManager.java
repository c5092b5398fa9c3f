package com.adobe.creativesdk.foundation.internal.twowayview;

/** The scrolling direction of a grid layout. */
public class TwoWayLayoutManager {
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }
}
