package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.storage.AdobeAsset;

import java.util.Date;

/** One asset of a sectioned list: the asset, its name and date, its place and its section. */
public class AssetEntry {
    public AdobeAsset asset;
    public String name;
    public Date date;
    public int position;
    public int sectionIndex;
}
