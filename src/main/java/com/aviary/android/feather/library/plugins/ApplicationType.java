/*
 * An installed package read as a plugin pack: its name, version code, plugin type bits and the
 * versions of its stickers and borders. getDefault is this app itself, with every content type
 * at the app's version.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.content.pm.PackageManager;

import com.aviary.android.feather.library.content.FeatherIntent;

public class ApplicationType {

	private final String packageName;
	private final int packageVersionCode;
	private final int pluginType;
	private final int stickerVersion;
	private final int borderVersion;

	public ApplicationType( String packageName, int packageVersionCode, int pluginType, int stickerVersion, int borderVersion ) {
		this.packageName = packageName;
		this.packageVersionCode = packageVersionCode;
		this.pluginType = pluginType;
		this.stickerVersion = stickerVersion;
		this.borderVersion = borderVersion;
	}

	public static ApplicationType getDefault( Context context ) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionCode;
		} catch ( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
		}
		int type = FeatherIntent.PluginType.TYPE_FILTER | FeatherIntent.PluginType.TYPE_STICKER | FeatherIntent.PluginType.TYPE_BORDER;
		return new ApplicationType( context.getPackageName(), versionCode, type, versionCode, versionCode );
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPackageVersionCode() {
		return packageVersionCode;
	}

	public int getPluginType() {
		return pluginType;
	}

	public int getStickerVersion() {
		return stickerVersion;
	}

	public int getBorderVersion() {
		return borderVersion;
	}
}
