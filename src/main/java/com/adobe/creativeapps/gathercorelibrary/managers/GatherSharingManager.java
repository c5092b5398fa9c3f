package com.adobe.creativeapps.gathercorelibrary.managers;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingInfo;
import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;
import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherSharingConfig;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares library elements through the library service: privately, by link, or public to the
 * community with tags; reads how an element is shared. Callbacks hear true when the service took
 * the change, on the main thread.
 */
public class GatherSharingManager {

    private static final GatherSharingManager INSTANCE = new GatherSharingManager();

    private GatherSharingConfig sharingConfig;

    public static GatherSharingManager getInstance() {
        return INSTANCE;
    }

    public void setSharingConfig(GatherSharingConfig sharingConfig) {
        this.sharingConfig = sharingConfig;
    }

    private void share(AdobeAsset2 library, AdobeLibraryElement element, GatherAssetSharingType type, List<String> tags,
                       final SuccessCallback<Boolean> callback) {
        LibraryStore.getSharedInstance().setElementSharing(library, element, type.name(), tags,
                response -> callback.onSuccess(true), error -> callback.onSuccess(false));
    }

    public void shareAsLinkOnly(AdobeAsset2 library, AdobeLibraryElement element, SuccessCallback<Boolean> callback) {
        share(library, element, GatherAssetSharingType.OnlyLinkSharing, null, callback);
    }

    public void shareAsPrivate(AdobeAsset2 library, AdobeLibraryElement element, SuccessCallback<Boolean> callback) {
        share(library, element, GatherAssetSharingType.Private, null, callback);
    }

    public void shareWithTags(AdobeAsset2 library, AdobeLibraryElement element, List<String> tags, SuccessCallback<Boolean> callback) {
        share(library, element, GatherAssetSharingType.PublicToCommunity, tags, callback);
    }

    public void renameAsset(AdobeAsset2 library, AdobeLibraryElement element, final SuccessCallback<Boolean> callback) {
        LibraryStore.getSharedInstance().renameElement(library, element, element.getName(),
                renamed -> callback.onSuccess(true), error -> callback.onSuccess(false));
    }

    /** How the element is shared now; an element never shared is private. */
    public void loadSharingInfo(AdobeAsset2 library, AdobeLibraryElement element, final SuccessCallback<GatherAssetSharingInfo> callback) {
        LibraryStore.getSharedInstance().getElementState(library, element, response -> {
            GatherAssetSharingInfo info = new GatherAssetSharingInfo();
            info.sharingType = GatherAssetSharingType.Private;
            info.tags = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(response.getDataString());
                info.sharingType = GatherAssetSharingType.valueOf(json.optString("sharing", "Private"));
                JSONArray tags = json.optJSONArray("tags");
                for (int i = 0; tags != null && i < tags.length(); i++) {
                    info.tags.add(tags.getString(i));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onSuccess(info);
        }, null);
    }
}
