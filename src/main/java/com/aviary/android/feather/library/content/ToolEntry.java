package com.aviary.android.feather.library.content;

/**
 * One of the editor's tools, by its name.
 */
public class ToolEntry {

	public final Enum<?> name;

	public ToolEntry( Enum<?> name ) {
		this.name = name;
	}
}
