/*
 * Static helpers over the shared asset store reached through ServiceLocator: reading an asset with
 * optional eviction, clearing, membership tests, and deletion that keeps CurrentLibraryManager
 * pointing at a library still held by the store.
 */
package com.adobe.creativeapps.gathercorelibrary.assets;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.library.CurrentLibraryManager;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

public class AssetCacheHelper {

    public static AdobeAsset2 loadAssetFromCache(String assetId, boolean persist) {
        AdobeAsset2 asset = ServiceLocator.getAssetStore()
                .getAsset(assetId);

        // With persist false the asset is read once and then removed from the store, but the
        // reference already taken is still returned.
        if (asset != null && !persist) {
            deleteAsset(assetId);
        }

        return asset;
    }

    public static void clearAll() {
        ServiceLocator.getAssetStore().clear();
    }

    public static void deleteAsset(String assetId) {
        // The comparison is by reference, so only the exact object held as current triggers the
        // switch to the fallback library.
        AdobeAsset2 removedLibrary = ServiceLocator.getAssetStore().removeAsset(assetId);
        // the current library removed: another one takes its place
        if (removedLibrary != null && removedLibrary == CurrentLibraryManager.getInstance().getCurrentLibrary()) {
            CurrentLibraryManager.getInstance().setCurrentLibrary( ServiceLocator.getAssetStore().getFallbackLibrary() );
        }
    }

    public static boolean containsAsset(AdobeAsset2 asset) {
        return ServiceLocator.getAssetStore().contains(asset);
    }
}
