/*
 * Enumerates the kinds of asset collection a storage view can show: plain files or folders,
 * photos, libraries, library items, offline-marked files and mobile creations.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

public enum AdobeAssetType
{
	/**
	 * A file or folder.
	 */
	ADOBE_ASSET_TYPE_FILE,

	/**
	 * The photos.
	 */
	ADOBE_ASSET_TYPE_PHOTOS,

	/**
	 * The list of libraries.
	 */
	ADOBE_ASSET_TYPE_LIBRARIES,

	/**
	 * The list of library items.
	 */
	ADOBE_ASSET_TYPE_LIBRARY_ITEMS,

	/**
	 * A file or folder which is marked offline for offline access
	 */
	ADOBE_ASSET_TYPE_OFFLINE,

	/**
	 * The list of mobile creations
	 */
	ADOBE_ASSET_TYPE_MOBILE_CREATION

}
