/*
 * How a library element is shared: its sharing type and, when public, its tags.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp.sharing;

import java.util.List;

public class GatherAssetSharingInfo {
    public GatherAssetSharingType sharingType;
    public List<String> tags;
}
