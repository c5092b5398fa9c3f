package com.adobe.creativesdk.foundation.storage;

/** A stored item that is known by its GUID. */
public interface StorageAsset {
    String getGUID();
}
