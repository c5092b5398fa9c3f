/*
 * Click listener for the preset share icons. It holds the fragment and the preferences helper
 * fetched once in setupPresetClicks, and passes both, with the clicked view, to onPresetClicked,
 * which reads the view's tag as the package name.
 */
package com.aviary.android.feather;

import android.view.View;

import com.adobe.creativesdk.aviary.utils.SharedPreferencesUtils;

final class SharePresetClickListener implements View.OnClickListener {
    private final ShareTrayFragment fragment;
    private final SharedPreferencesUtils prefs;
    private SharePresetClickListener(ShareTrayFragment fragment, SharedPreferencesUtils prefs) {
        this.fragment = fragment;
        this.prefs = prefs;
    }
    public static View.OnClickListener create(ShareTrayFragment fragment, SharedPreferencesUtils prefs) {
        return new SharePresetClickListener(fragment, prefs);
    }
    @Override
    public void onClick(View view) {
        fragment.onPresetClicked(prefs, view);
    }
}
