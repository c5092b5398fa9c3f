/*
 * Keeps one process-wide map from a folder's href string to the child list last stored for it;
 * each method locks that single instance.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import com.adobe.creativesdk.foundation.storage.AdobeAsset;
import com.adobe.creativesdk.foundation.storage.AssetFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The folder listings that were read, by folder href; a changed folder is invalidated. */
public class FolderCache {

    private static final FolderCache INSTANCE = new FolderCache();

    /**
     * Lists are stored and returned as given, not copied, so changing one changes the cached
     * listing.
     */
    private final Map<String, ArrayList<AdobeAsset>> listings = new HashMap<>();

    public static FolderCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(AssetFolder folder, ArrayList<AdobeAsset> children) {
        // Folder objects with equal hrefs share one entry, and a later put replaces it; unlike get
        // and invalidate, put throws on a null folder.
        listings.put(folder.getHref().toString(), children);
    }

    public synchronized ArrayList<AdobeAsset> get(AssetFolder folder) {
        return folder != null ? listings.get(folder.getHref().toString()) : null;
    }

    public synchronized void invalidate(AssetFolder folder) {
        if (folder != null) {
            listings.remove(folder.getHref().toString());
        }
    }
}
