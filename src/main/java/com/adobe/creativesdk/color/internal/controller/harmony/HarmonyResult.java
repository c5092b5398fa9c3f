/*
 * Empty type passed as the result argument of HarmonyEngine.ExtractColorFromImage.
 */
package com.adobe.creativesdk.color.internal.controller.harmony;

public class HarmonyResult
{
}
