package com.adobe.creativeapps.gathercorelibrary.subapp.sharing;

/** Which ways of sharing a sub-app offers for its elements, with the labels of each (header, sub-header). */
public class GatherSharingConfig {
    public boolean tagsEnabled;
    public boolean publicSharingEnabled;
    public boolean linkSharingEnabled = true;
    public boolean privateSharingEnabled = true;
    public String[] publicSharingLabels = {"Public", "Shown to the community, with its tags"};
    public String[] linkSharingLabels = {"Link only", "Seen by those who have the link"};
    public String[] privateSharingLabels = {"Private", "Seen by you alone"};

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
        return publicSharingLabels;
    }

    public String[] getLinkSharingLabels() {
        return linkSharingLabels;
    }

    public String[] getPrivateSharingLabels() {
        return privateSharingLabels;
    }
}
