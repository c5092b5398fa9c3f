/*
 * Immutable value that joins a payload and a name with an enabled flag, in that constructor order.
 * It matches NamedFlaggedPayload without the index.
 */
package com.aviary.android.feather.b.a;

public class NamedToggle
{
	private final String name;
	private final Object payload;
	private final boolean enabled;

	public NamedToggle( Object payload, String name, boolean enabled )
	{
		this.payload = payload;
		this.name = name;
		this.enabled = enabled;
	}

	public String getProjectId()
	{
		return name;
	}

	public Object getSource()
	{
		return payload;
	}

	public boolean isPublic()
	{
		return enabled;
	}
}
