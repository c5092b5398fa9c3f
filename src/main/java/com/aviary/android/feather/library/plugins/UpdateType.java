/*
 * A change of an installed plugin pack (package, version code, plugin type) and the action that
 * tells it, such as "aviary.android.intent.ACTION_PLUGIN_ADDED".
 */
package com.aviary.android.feather.library.plugins;

import java.io.Serializable;

public class UpdateType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String packageName;
	private final int packageVersionCode;
	private final int pluginType;
	private final String action;

	public UpdateType( String packageName, int packageVersionCode, int pluginType, String action ) {
		this.packageName = packageName;
		this.packageVersionCode = packageVersionCode;
		this.pluginType = pluginType;
		this.action = action;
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

	public String getAction() {
		return action;
	}
}
