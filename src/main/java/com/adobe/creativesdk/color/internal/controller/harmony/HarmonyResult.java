/*
 * Result argument of HarmonyEngine.ExtractColorFromImage: the native side writes the image's five
 * colours into colors, as ARGB ints.
 */
package com.adobe.creativesdk.color.internal.controller.harmony;

public class HarmonyResult
{
	public final int[] colors = new int[5];
}
