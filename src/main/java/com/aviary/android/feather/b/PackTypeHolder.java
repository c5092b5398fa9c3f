/*
 * Immutable wrapper that carries a single Cds.PackType value.
 */
package com.aviary.android.feather.b;

import com.adobe.creativesdk.aviary.internal.cds.Cds;

public class PackTypeHolder
{
	public final Cds.PackType packType;

	public PackTypeHolder( Cds.PackType packType )
	{
		this.packType = packType;
	}
}
