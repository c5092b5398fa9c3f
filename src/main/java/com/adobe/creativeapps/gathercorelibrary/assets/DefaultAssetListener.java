package com.adobe.creativeapps.gathercorelibrary.assets;

import com.adobe.creativeapps.gathercorelibrary.assetlist.AssetListener;

public class DefaultAssetListener implements AssetListener {
}
