/*
 * Plain holder for one page of a package's contents: the package pages object, the files on that
 * page and the page index.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;

import java.util.ArrayList;

public class AssetPackagePage {
    public AdobeAssetPackagePages packagePages;
    public ArrayList<AdobeAssetFile> files;
    public int index;
}
