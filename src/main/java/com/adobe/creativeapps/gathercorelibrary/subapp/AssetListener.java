/*
 * Interface with no members; SubAppConfig.loader is typed to it and defaults to a
 * DefaultAssetListener.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

public interface AssetListener {
}
