package com.adobe.creativesdk.foundation.storage;

/** A design library as the asset browser names it. */
public interface LibraryItem {
    String getName();

    void setName(String name);

    /** Whether the library views leave the library out; the library service lists none hidden. */
    default boolean isHidden() {
        return false;
    }
}
