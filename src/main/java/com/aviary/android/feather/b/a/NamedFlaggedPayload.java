/*
 * Immutable value that joins a payload and a name with a checked flag and an int index. The
 * constructor takes them in that order, payload first.
 */
package com.aviary.android.feather.b.a;

public class NamedFlaggedPayload
{
	private final String name;
	private final Object payload;
	private final boolean checked;
	private final int index;

	public NamedFlaggedPayload( Object payload, String name, boolean checked, int index )
	{
		this.payload = payload;
		this.name = name;
		this.checked = checked;
		this.index = index;
	}

	public String getProjectId()
	{
		return name;
	}

	public boolean isLiked()
	{
		return checked;
	}

	public int getLikeCount()
	{
		return index;
	}

	public Object getSource()
	{
		return payload;
	}
}
