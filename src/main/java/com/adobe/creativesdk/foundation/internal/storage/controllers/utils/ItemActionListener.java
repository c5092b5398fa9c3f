/*
 * Callback that receives an action object, the asset involved, the view it came from and the
 * AdobeAssetType of that asset.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

import android.view.View;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetItem;

public interface ItemActionListener {
 public void onAction(final Object object, final AssetItem asset, final View view, final AdobeAssetType assetType);
}
