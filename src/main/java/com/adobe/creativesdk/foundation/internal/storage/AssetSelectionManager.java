package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;

import java.util.LinkedHashMap;

/** The files picked in the file grids while multi-select is on, by GUID, app-wide. */
public class AssetSelectionManager {

    private static boolean multiSelectEnabled;
    private static final LinkedHashMap<String, AdobeAssetFile> selected = new LinkedHashMap<>();

    public static boolean isMultiSelectEnabled() {
        return multiSelectEnabled;
    }

    /** Turning multi-select off drops the selection. */
    public static void setMultiSelectEnabled(boolean enabled) {
        multiSelectEnabled = enabled;
        if (!enabled) {
            selected.clear();
        }
    }

    public static void select(AdobeAssetFile file) {
        selected.put(file.getGUID(), file);
    }

    public static void deselect(AdobeAssetFile file) {
        selected.remove(file.getGUID());
    }

    public static boolean isSelected(AdobeAssetFile file) {
        return selected.containsKey(file.getGUID());
    }
}
