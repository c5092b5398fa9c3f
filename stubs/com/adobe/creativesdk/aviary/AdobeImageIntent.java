/*
 * Stand-in for the image editor SDK's intent constants (the editor itself is not part of this
 * project): only the source types that the app hands to the editor.
 */
package com.adobe.creativesdk.aviary;

public final class AdobeImageIntent
{
	public enum SourceType
	{
		Gallery, Camera, Grid
	}
}
