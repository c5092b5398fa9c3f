package com.adobe.creativeapps.gathercorelibrary.assets;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.library.CurrentLibraryManager;
import com.adobe.creativesdk.foundation.storage.ab;

public class AssetCacheHelper {

    public static ab loadAssetFromCache(String assetId, boolean persist) {
        ab asset = ServiceLocator.getAssetStore()
                .getAsset(assetId);

        if (asset != null && persist) {
            deleteAsset(asset.y());
        }

        return asset;
    }

    public static void clearAll() {
        ServiceLocator.getAssetStore().clear();
    }

    public static void deleteAsset(String assetId) {
        ab removedLibrary = ServiceLocator.getAssetStore().removeAsset(assetId);
        CurrentLibraryManager.getInstance().setCurrentLibrary( removedLibrary );
    }

    public static boolean containsAsset(ab asset) {
        return ServiceLocator.getAssetStore().contains(asset);
    }
}
