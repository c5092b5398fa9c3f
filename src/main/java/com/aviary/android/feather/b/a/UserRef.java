/*
 * Wraps a Stream.User. This class provides no accessor for the field.
 */
package com.aviary.android.feather.b.a;

import com.adobe.creativesdk.aviary_streams.model.Stream;

public class UserRef
{
	private final Stream.User user;

	public UserRef( Stream.User user )
	{
		this.user = user;
	}
}
