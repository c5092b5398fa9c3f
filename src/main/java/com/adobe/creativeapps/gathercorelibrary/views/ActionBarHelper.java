package com.adobe.creativeapps.gathercorelibrary.views;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/** Sets up a gather screen's action bar: the up button that cancels. */
public class ActionBarHelper {

    public static void setUp(Activity activity) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
