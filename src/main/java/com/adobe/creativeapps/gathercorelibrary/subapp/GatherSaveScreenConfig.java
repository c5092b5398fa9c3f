package com.adobe.creativeapps.gathercorelibrary.subapp;

/** The save screen of a sub-app: its title and how large its preview is against a thumbnail. */
public class GatherSaveScreenConfig {
    public String title = "Save";
    public double previewScale = 1.0;
}
