/*
 * A plugin pack offered for download rather than installed: what its store entry tells (label,
 * description, items and their counts, icon, price, versions, release date and its message).
 */
package com.aviary.android.feather.library.plugins;

/**
 * The fields are package-private with no setters, so only code in this package fills them; each
 * getter returns its field as is.
 */
public class ExternalType {

	String label;
	String description;
	String packageName;
	String iconUrl;
	/**
	 * Starts empty rather than null, so a pack whose items are never set reads as having none.
	 */
	String[] items = new String[0];
	int packageVersionCode;
	/**
	 * Bits as in FeatherIntent.PluginType: 1 filters, 2 stickers, 4 borders, combined with OR.
	 */
	int pluginType;
	int numFilters;
	int numStickers;
	int numBorders;
	int stickerVersion;
	int borderVersion;
	boolean needsPurchase;
	long releaseDate;
	String messageHeader;
	long messageStartDate;
	boolean messageActive;

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * Returns the array itself, so changes a caller makes to it show in this object.
	 */
	public String[] getItems() {
		return items;
	}

	public int getPackageVersionCode() {
		return packageVersionCode;
	}

	public int getPluginType() {
		return pluginType;
	}

	public int getNumFilters() {
		return numFilters;
	}

	public int getNumStickers() {
		return numStickers;
	}

	public int getNumBorders() {
		return numBorders;
	}

	public int getStickerVersion() {
		return stickerVersion;
	}

	public int getBorderVersion() {
		return borderVersion;
	}

	public boolean isNeedsPurchase() {
		return needsPurchase;
	}

	public long getReleaseDate() {
		return releaseDate;
	}

	public String getMessageHeader() {
		return messageHeader;
	}

	public long getMessageStartDate() {
		return messageStartDate;
	}

	public boolean getMessageActive() {
		return messageActive;
	}
}
