/*
 * Plain holder for one page of a folder listing: the files on that page, the page index and the
 * folder that contains them.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import java.util.ArrayList;

public class AssetListPage {
    public ArrayList<AdobeLibraryElement> items;
    public int index;
    public AdobeAsset2 folder;
}
