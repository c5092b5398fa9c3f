/*
 * Holds a snapshot of a plugin pack described by an ExternalType, copying every field in the
 * constructor so later reads never go back to that object. PluginFactory.ExternalPlugin copies its
 * label, items, icon URL, type and version from these getters. getPluginVersion picks between the
 * border, sticker and package version numbers by type code, and getCount picks the matching item
 * count.
 */
package com.aviary.android.feather.library.plugins;

import android.graphics.drawable.Drawable;

import com.aviary.android.feather.library.content.FeatherIntent;
import com.aviary.android.feather.library.utils.ImageLoader;

public class FeatherExternalPack extends FeatherPack {

	private int mNumFilters;
	private int mNumStickers;
	private int mNumBorders;
	private int mPluginType;
	private boolean mIsFree;
	private String mLabel;
	private String mDescription;
	private String mPackageName;
	private String mIconUrl;
	private String[] items;
	private int mPackageVersionCode;
	private int mBorderVersion;
	private int mStickerVersion;
	private long mReleaseDate;
	private String mMessageHeader;
	private long mMessageStartDate;
	private boolean mMessageActive;

	public FeatherExternalPack( ExternalType app ) {
		mLabel = app.getLabel();
		items = app.getItems();
		mDescription = app.getDescription();
		mPackageName = app.getPackageName();
		mPackageVersionCode = app.getPackageVersionCode();
		// Stored inverted: a pack that needs purchase is not free.
		mIsFree = !app.isNeedsPurchase();
		mNumFilters = app.getNumFilters();
		mNumStickers = app.getNumStickers();
		mNumBorders = app.getNumBorders();
		mPluginType = app.getPluginType();
		mIconUrl = app.getIconUrl();
		mStickerVersion = app.getStickerVersion();
		mBorderVersion = app.getBorderVersion();
		mReleaseDate = app.getReleaseDate();
		mMessageHeader = app.getMessageHeader();
		mMessageStartDate = app.getMessageStartDate();
		mMessageActive = app.getMessageActive();
	}
	
	public boolean getMessageActive(){
		return mMessageActive;
	}
	
	/**
	 * A message counts as pending only with a positive start date and a non-null header; a start
	 * date of 0 gives false whatever the header.
	 */
	public boolean hasPendingMessage(){
	    return mMessageStartDate > 0 && mMessageHeader != null;
	}
	
	public long getMessageStartDate(){
	    return mMessageStartDate;
	}
	
	public String getMessageHeader(){
	    return mMessageHeader;
	}
	
	public long getReleaseDate(){
		return mReleaseDate;
	}

	public String[] getItems() {
		return items;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getDescription() {
		return mDescription;
	}

	public final String getIconUrl() {
		return mIconUrl;
	}

	@Override
	public String getPackageName() {
		return mPackageName;
	}
	
	@Override
	public int getPackageVersionCode() {
		return mPackageVersionCode;
	}

	@Override
	public boolean isFree() {
		return mIsFree;
	}

	@Override
	public int getPluginType() {
		return mPluginType;
	}
	
	/**
	 * Fetches the drawable from the stored icon URL through ImageLoader on each call; nothing is
	 * cached here.
	 */
	public Drawable getIcon( int size ){
		return ImageLoader.downloadFromUrl( mIconUrl );
	}
	
	public int getCount() {
		// Checks run border, filter, sticker in that order and the first match wins; a type that
		// matches none gives a count of 0.
		if( FeatherIntent.PluginType.isBorder( mPluginType ) )
			return mNumBorders;
		if( FeatherIntent.PluginType.isFilter( mPluginType ) )
			return mNumFilters;
		if( FeatherIntent.PluginType.isSticker( mPluginType ) ) 
			return mNumStickers;		
		return 0;
	}
	
	@Override
	public String getPluginVersion( int type ) {
		
		// Filters have no version field of their own, so the package version code is returned for
		// them; an unrecognised type gives "-1", which Integer.parseInt turns into -1 for callers
		// that parse it.
		if( FeatherIntent.PluginType.isBorder( type ) )
			return String.valueOf( mBorderVersion );
		
		if( FeatherIntent.PluginType.isFilter( type ) )
			return String.valueOf( mPackageVersionCode );
		
		if( FeatherIntent.PluginType.isSticker( type ) )
			return String.valueOf( mStickerVersion );

		return "-1";
	}
}
