/*
 * Immutable value that pairs a pack's id, type and name with a View and a String label, the two
 * carried together in one Pair.
 */
package com.aviary.android.feather.b;

import android.util.Pair;
import android.view.View;

import com.adobe.creativesdk.aviary.internal.cds.Cds;

public class PackItem
{
	public final long id;
	public final Cds.PackType packType;
	public final String packName;
	public final Pair<View, String> viewAndLabel;

	public PackItem( long id, Cds.PackType packType, String packName, Pair<View, String> viewAndLabel )
	{
		this.id = id;
		this.packType = packType;
		this.packName = packName;
		this.viewAndLabel = viewAndLabel;
	}
}
