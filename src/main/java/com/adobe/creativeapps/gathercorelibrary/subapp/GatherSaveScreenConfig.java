/*
 * How a sub-app's save screen looks: its title and the preview's size against a thumbnail.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

public class GatherSaveScreenConfig {
    public String title;
    public float previewScale = 1f;
}
