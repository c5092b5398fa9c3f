/*
 * Three visibility levels for sharing an asset: public, link-only or private.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp.sharing;

public enum GatherAssetSharingType {

	PublicToCommunity,
	OnlyLinkSharing,
	Private

}
