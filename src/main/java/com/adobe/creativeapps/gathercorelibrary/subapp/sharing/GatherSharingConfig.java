/*
 * Which sharing choices a sub-app offers on its edit-info screen (public with tags, link only,
 * private) and their labels: [header, sub-header] each, the default labels from the resources.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp.sharing;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;

public class GatherSharingConfig {
    public boolean tagsEnabled;
    public boolean publicSharingEnabled;
    /**
     * Link sharing and private sharing are offered by default, while public sharing and tags stay
     * off until a caller sets them.
     */
    public boolean linkSharingEnabled = true;
    public boolean privateSharingEnabled = true;
    /**
     * Each array holds [header, sub-header]; when it is null, the getter falls back to the
     * resource strings.
     */
    public String[] publicSharingLabels;
    public String[] linkSharingLabels;
    public String[] privateSharingLabels;

    public boolean areTagsEnabled() {
        return tagsEnabled;
    }

    public boolean isPublicSharingEnabled() {
        return publicSharingEnabled;
    }

    public boolean isLinkSharingEnabled() {
        return linkSharingEnabled;
    }

    public boolean isPrivateSharingEnabled() {
        return privateSharingEnabled;
    }

    public String[] getPublicSharingLabels() {
        // A label array that was set is returned as it is; the default labels are read from
        // ServiceLocator's resources again on each call and not kept.
        return publicSharingLabels != null ? publicSharingLabels : labels(R.string.gather_sharing_public, R.string.gather_sharing_public_detail);
    }

    public String[] getLinkSharingLabels() {
        return linkSharingLabels != null ? linkSharingLabels : labels(R.string.gather_sharing_link, R.string.gather_sharing_link_detail);
    }

    public String[] getPrivateSharingLabels() {
        return privateSharingLabels != null ? privateSharingLabels : labels(R.string.gather_sharing_private, R.string.gather_sharing_private_detail);
    }

    private static String[] labels(int header, int subHeader) {
        // The two strings come back in the order header, then sub-header.
        return new String[]{ServiceLocator.getResources().getString(header), ServiceLocator.getResources().getString(subHeader)};
    }
}
