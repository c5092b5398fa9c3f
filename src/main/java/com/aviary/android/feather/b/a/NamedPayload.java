/*
 * Immutable pair of a name and an arbitrary payload. The constructor takes the payload first.
 */
package com.aviary.android.feather.b.a;

public class NamedPayload
{
	private final String name;
	private final Object payload;

	public NamedPayload( Object payload, String name )
	{
		this.payload = payload;
		this.name = name;
	}

	public String getProjectId()
	{
		return name;
	}

	public Object getSource()
	{
		return payload;
	}
}
