package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import java.util.ArrayList;
import java.util.Locale;

/** The design libraries that the library grid shows: those that LibraryStore has loaded. */
public class AssetProvider {

    public ArrayList<AdobeAsset2> getAssets() {
        return new ArrayList<>(LibraryStore.getSharedInstance().getLibraries());
    }

    /** The libraries whose name holds the filter, in any case. */
    public ArrayList<AdobeAsset2> getAssets(String filter) {
        ArrayList<AdobeAsset2> matching = new ArrayList<>();
        String lower = filter.toLowerCase(Locale.ROOT);
        for (AdobeAsset2 library : getAssets()) {
            if (library.getName() != null && library.getName().toLowerCase(Locale.ROOT).contains(lower)) {
                matching.add(library);
            }
        }
        return matching;
    }
}
