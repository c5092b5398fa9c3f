/*
 * Carries a storage collection, its data source type and a selection flag as a command payload,
 * directly under CommandBase rather than PageCommand. The fields are set one at a time, so a
 * reader sees a null collection or data source type if that setter was skipped.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.commands;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;

public class CollectionCommand extends CommandBase {
	private AdobeStorageResourceCollection collection;
	private AdobeAssetDataSourceType dataSourceType;
	private boolean selected;


	public AdobeStorageResourceCollection getCollection() {
		return collection;
	}

	public void setCollection(AdobeStorageResourceCollection collection) {
		this.collection = collection;
	}

	public void setDataSourceType(AdobeAssetDataSourceType dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public AdobeAssetDataSourceType getDataSourceType() {
		return dataSourceType;
	}

	public boolean isSelected() {
		return selected;
	}
}
