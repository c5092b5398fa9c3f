/*
 * Immutable value holding a pack's id, type and name. It carries the same data as PackItem but
 * without the view-and-label pair.
 */
package com.aviary.android.feather.b;

import com.adobe.creativesdk.aviary.internal.cds.Cds;

public class PackInfo
{
	public final long id;
	public final Cds.PackType packType;
	public final String packName;

	public PackInfo( long id, Cds.PackType packType, String packName )
	{
		this.id = id;
		this.packType = packType;
		this.packName = packName;
	}
}
