package com.adobe.creativesdk.foundation.storage;

/** A design library as the asset browser names it. */
public interface LibraryItem {
    String getName();

    void setName(String name);
}
