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

	public String getName()
	{
		return name;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public int getIndex()
	{
		return index;
	}

	public Object getPayload()
	{
		return payload;
	}
}
