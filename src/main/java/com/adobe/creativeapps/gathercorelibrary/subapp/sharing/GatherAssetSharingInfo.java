package com.adobe.creativeapps.gathercorelibrary.subapp.sharing;

import java.util.List;

/** How an element is shared, and its tags when it is public. */
public class GatherAssetSharingInfo {
    public GatherAssetSharingType sharingType;
    public List<String> tags;
}
