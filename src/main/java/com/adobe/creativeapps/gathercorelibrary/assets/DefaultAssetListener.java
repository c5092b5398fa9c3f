/*
 * Adds no members, giving an AssetListener instance with only what the interface itself supplies.
 */
package com.adobe.creativeapps.gathercorelibrary.assets;

import com.adobe.creativeapps.gathercorelibrary.subapp.AssetListener;

public class DefaultAssetListener implements AssetListener {
}
