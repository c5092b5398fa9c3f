/*
 * Common contract that PluginFactory.create reads from both internal and external plugin packs.
 */
package com.aviary.android.feather.library.plugins;

public abstract class FeatherPack {

	public abstract String getPackageName();

	public abstract String getPluginVersion( int type );

	public abstract int getPluginType();

	public abstract boolean isFree();

	public abstract int getPackageVersionCode();

}
