package com.aviary.android.feather.library.utils;

/**
 * The size of an image as stored and the size it was decoded at.
 */
public class ImageSizes {

	public final int originalWidth;
	public final int originalHeight;
	public final int width;
	public final int height;

	public ImageSizes( int originalWidth, int originalHeight, int width, int height ) {
		this.originalWidth = originalWidth;
		this.originalHeight = originalHeight;
		this.width = width;
		this.height = height;
	}
}
