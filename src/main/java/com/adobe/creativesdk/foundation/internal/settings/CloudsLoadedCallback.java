package com.adobe.creativesdk.foundation.internal.settings;

import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;

import java.util.ArrayList;

/**
 * Puts the clouds that were read into the picker's list (the given list, then the picker's),
 * caches them, marks the default cloud's row and shows the list.
 */
class CloudsLoadedCallback implements SuccessCallback<ArrayList<AdobeCloud>> {

    private final CloudPickerActivity activity;
    private final ArrayList<AdobeCloud> linkedClouds;

    CloudsLoadedCallback(CloudPickerActivity activity, ArrayList<AdobeCloud> linkedClouds) {
        this.activity = activity;
        this.linkedClouds = linkedClouds;
    }

    @Override
    public void onSuccess(ArrayList<AdobeCloud> result) {
        linkedClouds.clear();
        linkedClouds.addAll(result);
        CloudCache.setClouds(new ArrayList<>(linkedClouds));
        activity.clouds = linkedClouds;
        AdobeCloud current = CloudManager.getSharedInstance().getDefaultCloud();
        if (activity.indicateDefaultCloud) {
            activity.setSelectedPosition(linkedClouds.indexOf(current));
        }
        activity.showClouds();
    }
}
