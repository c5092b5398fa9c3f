/*
 * Keeps one app-wide selection of photo assets in static state, keyed by asset ID, with a version
 * number that rises on every change. Each add, remove or clear bumps the version first and then
 * posts an AdobeStorageSelectedAssetAssetCountChangeNotification through the NotificationCenter
 * singleton, so listeners read the updated state.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectedAssets {

    static boolean loaded = false;
    static boolean dirty = false;
    static HashMap<String, AdobePhotoAsset> assetsById = null;
    /**
     * Starts at -1, so the first change makes it 0; a caller can compare it with a value read
     * earlier to tell whether the selection changed.
     */
    static int version = -1;

    /**
     * Creates the map on first use, so callers never get null; the map returned is the live one
     * until clearAssets swaps in a new instance.
     */
    public static HashMap<String, AdobePhotoAsset> getAssetsById() {
        if (assetsById == null) {
            assetsById = new HashMap<String, AdobePhotoAsset>();
        }
        return assetsById;
    }

    public static void addAsset(AdobePhotoAsset asset) {
        if (asset != null) {
            SelectedAssets.incrementVersion();
            // Keyed by getId(), so adding a second asset with the same ID replaces the first and
            // leaves the count unchanged, yet still bumps the version and notifies.
            SelectedAssets.getAssetsById().put(asset.getId(), asset);

            AdobeNotification notification = new AdobeNotification(AdobeInternalNotificationID.AdobeStorageSelectedAssetAssetCountChangeNotification, null);
            NotificationCenter.getInstance().postNotification(notification);
        }
    }

    public static int getVersion() {
        return SelectedAssets.version;
    }

    public static void removeAsset(AdobePhotoAsset asset) {
        if (asset != null) {
            SelectedAssets.incrementVersion();
            // Removing an ID that is not present still bumps the version and posts the
            // notification.
            SelectedAssets.getAssetsById().remove(asset.getId());

            AdobeNotification notification = new AdobeNotification(AdobeInternalNotificationID.AdobeStorageSelectedAssetAssetCountChangeNotification, null);
            NotificationCenter.getInstance().postNotification(notification);
        }
    }

    public static int getAssetCount() {
        return SelectedAssets.getAssetsById().size();
    }

    public static boolean containsAsset(AdobePhotoAsset asset) {
        // The asset must be non-null, because getId() is called on it directly.
        return SelectedAssets.getAssetsById().containsKey(asset.getId());
    }

    public static void clearAssets() {
        // Replaces the map instead of emptying it, so a map obtained earlier from getAssetsById
        // keeps its old entries.
        assetsById = new HashMap<String, AdobePhotoAsset>();
        SelectedAssets.incrementVersion();
        AdobeNotification notification = new AdobeNotification(AdobeInternalNotificationID.AdobeStorageSelectedAssetAssetCountChangeNotification, null);
        NotificationCenter.getInstance().postNotification(notification);
    }

    public static boolean isLoaded() {
        return SelectedAssets.loaded;
    }

    public static ArrayList<AdobePhotoAsset> getAssetList() {
        // A new list in the HashMap's iteration order; changing it does not touch the selection.
        ArrayList<AdobePhotoAsset> res = new ArrayList<AdobePhotoAsset>(SelectedAssets.getAssetsById()
                .values());

        return res;
    }

    private static void incrementVersion()
    {
        SelectedAssets.version++;
    }
}
