/*
 * Immutable value that pairs an arbitrary payload object with a name and a description. The
 * constructor takes the payload first.
 */
package com.aviary.android.feather.b.a;

public class ItemInfo
{
	private final String name;
	private final String description;
	private final Object payload;

	public ItemInfo( Object payload, String name, String description )
	{
		this.payload = payload;
		this.name = name;
		this.description = description;
	}

	public String getProjectId()
	{
		return name;
	}

	public String getTitle()
	{
		return description;
	}

	public Object getSource()
	{
		return payload;
	}
}
