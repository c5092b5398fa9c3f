/*
 * Sets up a gather screen's action bar: the up arrow, no elevation over the content.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class ActionBarHelper {

    public static void setUp(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }
}
