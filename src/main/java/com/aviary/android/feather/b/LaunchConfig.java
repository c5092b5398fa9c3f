/*
 * Describes a tool launch by context, tool id and name, where the name defaults to "main". An
 * optional extras Bundle can be attached afterwards through setExtras.
 */
package com.aviary.android.feather.b;

import android.content.Context;
import android.os.Bundle;

public class LaunchConfig
{
	public final int toolId;
	private String name;
	/**
	 * Null until setExtras is called.
	 */
	private Bundle extras;
	private final Context context;

	public LaunchConfig( Context context, int toolId )
	{
		this( context, toolId, "main" );
	}

	public LaunchConfig( Context context, int toolId, String name )
	{
		this.context = context;
		this.toolId = toolId;
		this.name = name;
	}

	public Bundle getExtras()
	{
		return extras;
	}

	public void setExtras( Bundle extras )
	{
		this.extras = extras;
	}

	public Context getContext()
	{
		return context;
	}

	public String getName()
	{
		return name;
	}
}
