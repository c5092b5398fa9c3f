package com.adobe.creativesdk.color.internal.ui;

import android.support.v4.app.Fragment;

/**
 * A page of the colour component. The host asks it first about back presses, and tells it when it
 * is shown or hidden.
 */
public abstract class ColorPageFragment extends Fragment {

    /** @return true if the page handled the back press. */
    public boolean handleBackPressed() {
        return false;
    }

    public void onPageHidden() {}

    public void onPageShown() {}
}
