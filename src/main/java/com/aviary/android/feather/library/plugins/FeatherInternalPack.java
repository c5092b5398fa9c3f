/*
 * Captures package name, version code, plugin type, and sticker and border versions from an
 * ApplicationType, and always reports itself free. getDefault keeps one shared instance built from
 * ApplicationType.getDefault, which PluginFactory.create turns into effect, sticker or frame
 * plugins.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;

import com.aviary.android.feather.library.content.FeatherIntent;

public class FeatherInternalPack extends FeatherPack {
	/**
	 * Built lazily once and then reused; the context passed on later calls is ignored.
	 */
	private static FeatherPack mDefault;
	private final String mPackageName;
	private final int mPackageVersion;
	private final int mPluginType;
	private final int mStickerVersion;
	private final int mBorderVersion;
	
	public FeatherInternalPack( ApplicationType app ) {
		mPackageName = app.getPackageName();
		mPackageVersion = app.getPackageVersionCode();
		mPluginType = app.getPluginType();
		mStickerVersion = app.getStickerVersion();
		mBorderVersion = app.getBorderVersion();
	}

	@Override
	public String getPackageName() {
		return mPackageName;
	}

	@Override
	public boolean isFree() {
		return true;
	}

	@Override
	public int getPluginType() {
		return mPluginType;
	}

	@Override
	public int getPackageVersionCode() {
		return mPackageVersion;
	}

	@Override
	public String getPluginVersion( int type ) {
		
		if( FeatherIntent.PluginType.isBorder( type ) )
			return String.valueOf( mBorderVersion );
		
		// As in the external pack, filters report the package version code and unknown types
		// report "-1".
		if( FeatherIntent.PluginType.isFilter( type ) )
			return String.valueOf( mPackageVersion );
		
		if( FeatherIntent.PluginType.isSticker( type ) )
			return String.valueOf( mStickerVersion );

		return "-1";
	}
	
	/**
	 * Synchronized so two threads can't both see null and build separate instances.
	 */
	public static synchronized FeatherInternalPack getDefault( Context basecontext ){
		if( mDefault == null ) {
			ApplicationType appType = ApplicationType.getDefault( basecontext );
			mDefault = new FeatherInternalPack( appType );
		}
		return (FeatherInternalPack) mDefault;
	}
}
