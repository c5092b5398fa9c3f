/*
 * Updates a library element and how it is shared: saves the element's (edited) name to its
 * library, and records the element's sharing type and tags; the sharing state is kept here, in
 * memory, for the edit-info screen to show (the community publishing service is not part of this
 * build).
 */
package com.adobe.creativeapps.gathercorelibrary.managers;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingInfo;
import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;
import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherSharingConfig;
import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatherSharingManager {
    private static GatherSharingManager instance;

    private final Map<String, GatherAssetSharingInfo> sharing = new HashMap<>();
    private GatherSharingConfig sharingConfig = new GatherSharingConfig();

    public static synchronized GatherSharingManager getInstance() {
        if (instance == null) {
            instance = new GatherSharingManager();
        }
        return instance;
    }

    public void setSharingConfig(GatherSharingConfig sharingConfig) {
        this.sharingConfig = sharingConfig;
    }

    /** The element's sharing; an element never shared is private. */
    public synchronized GatherAssetSharingInfo getSharingInfo(AdobeLibraryElement element) {
        GatherAssetSharingInfo info = sharing.get(element.getElementId());
        if (info == null) {
            info = new GatherAssetSharingInfo();
            info.sharingType = GatherAssetSharingType.Private;
        }
        return info;
    }

    public void shareAsPrivate(AdobeAsset2 library, AdobeLibraryElement element, SuccessCallback<AdobeLibraryElement> callback) {
        share(library, element, GatherAssetSharingType.Private, null, callback);
    }

    public void shareAsLinkOnly(AdobeAsset2 library, AdobeLibraryElement element, SuccessCallback<AdobeLibraryElement> callback) {
        share(library, element, GatherAssetSharingType.OnlyLinkSharing, null, callback);
    }

    public void shareWithTags(AdobeAsset2 library, AdobeLibraryElement element, List<String> tags, SuccessCallback<AdobeLibraryElement> callback) {
        share(library, element, GatherAssetSharingType.PublicToCommunity, sharingConfig.areTagsEnabled() ? new ArrayList<>(tags) : null, callback);
    }

    private void share(AdobeAsset2 library, AdobeLibraryElement element, GatherAssetSharingType type, List<String> tags,
                       SuccessCallback<AdobeLibraryElement> callback) {
        GatherAssetSharingInfo info = new GatherAssetSharingInfo();
        info.sharingType = type;
        info.tags = tags;
        synchronized (this) {
            sharing.put(element.getElementId(), info);
        }
        callback.onSuccess(element);
    }

    /** Saves the element's name to its library; a refused or failed save goes to the error callback. */
    public void renameAsset(AdobeAsset2 library, AdobeLibraryElement element, SuccessCallback<AdobeLibraryElement> callback,
                            ErrorCallback<AdobeLibraryException> errorCallback) {
        LibraryStore.getSharedInstance().renameElement(library, element, element.getName(), callback, errorCallback);
    }
}
