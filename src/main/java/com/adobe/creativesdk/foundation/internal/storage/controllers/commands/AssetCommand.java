/*
 * Carries an asset's ID, name and AdobeAsset2 source as a command payload. Only the ID can be read
 * back, while the name and source are stored through setters.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.commands;

import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

public class AssetCommand extends CommandBase {
    private String assetId;
    private String assetName;
    private AdobeAsset2 assetSource;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetSource(AdobeAsset2 assetSource) {
        this.assetSource = assetSource;
    }
	public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

}
