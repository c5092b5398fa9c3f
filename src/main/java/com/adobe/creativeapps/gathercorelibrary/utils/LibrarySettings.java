package com.adobe.creativeapps.gathercorelibrary.utils;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

/** How the libraries list shows: the selected library, the asset counts and labels, tint and spacing. */
public class LibrarySettings {
    public AdobeAsset2 selectedLibrary;
    public boolean showAssetDetails;
    public String singleAssetLabel;
    public boolean compactAssetInfo;
    public int tintColor;
    public ItemSpacing itemSpacing = new ItemSpacing(0);
    public boolean allowReselection;
    public boolean showAllLibraries;

    public boolean hasTintColor() {
        return tintColor != 0;
    }
}
