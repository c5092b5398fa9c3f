package com.aviary.android.feather.graphics;

/**
 * Drawable that can switch, optionally animated, between a collapsed and an expanded state.
 */
public interface ExpandableDrawable {

    void reset();
    void setNumActions(final int size);
    void setExpanded(final boolean expanded, final boolean animate);
}
