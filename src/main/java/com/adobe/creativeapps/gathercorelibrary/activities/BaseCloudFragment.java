/*
 * Fragment subclass whose only member is a private AbstractSubApp reference that starts as null.
 */
package com.adobe.creativeapps.gathercorelibrary.activities;

import android.support.v4.app.Fragment;

import com.adobe.creativeapps.gathercorelibrary.subapp.AbstractSubApp;

public class BaseCloudFragment extends Fragment {
    private AbstractSubApp pickerHelper = null;
}
