package com.aviary.android.feather.library;

public final class Constants {

	/** Where the image handed to the editor came from. */
	public enum SourceType {
		Grid, Camera, Gallery
	}

	private Constants() {}
}
