/*
 * Immutable holder for an activity result: the result code, the returned Intent and the
 * AppCompatActivity that received it, passed on together as one value.
 */
package com.aviary.android.feather.b;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class EditorLaunchResult
{
	private final Intent data;
	private final AppCompatActivity activity;
	private final int resultCode;

	public EditorLaunchResult( int resultCode, Intent data, AppCompatActivity activity )
	{
		this.resultCode = resultCode;
		this.data = data;
		this.activity = activity;
	}

	public AppCompatActivity getActivity()
	{
		return activity;
	}

	public int getResultCode()
	{
		return resultCode;
	}

	public Intent getData()
	{
		return data;
	}
}
