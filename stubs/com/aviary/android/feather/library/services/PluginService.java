/*
 * Stand-in for the image editor's plugin service (the editor and its content service are not in
 * the first commit): it remembers the packs installed through it, in memory, by package, version
 * and type, and loads each as an empty CDSPackage.
 */
package com.aviary.android.feather.library.services;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PluginService {

	public enum StickerType {
		Small, Large, Preview
	}

	public static class PluginException extends Exception {
		public PluginException( String message ) {
			super( message );
		}
	}

	private final Map<String, CDSPackage> installed = new HashMap<String, CDSPackage>();

	private static String key( String packageName, int versionCode, int type ) {
		return packageName + "/" + versionCode + "/" + type;
	}

	public synchronized boolean installed( String packageName, int versionCode, int type ) {
		return installed.containsKey( key( packageName, versionCode, type ) );
	}

	public synchronized CDSPackage load( String packageName, int versionCode, int type ) {
		return installed.get( key( packageName, versionCode, type ) );
	}

	public synchronized boolean install( Context context, String packageName, int versionCode, int type ) throws PluginException {
		installed.put( key( packageName, versionCode, type ), new CDSPackage( packageName, versionCode ) );
		return true;
	}
}
