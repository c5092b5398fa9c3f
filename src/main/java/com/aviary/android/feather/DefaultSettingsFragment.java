/*
 * Concrete settings fragment whose activity-result and initialization hooks both do nothing.
 */
package com.aviary.android.feather;

import android.content.Intent;

public class DefaultSettingsFragment extends SettingsFragmentAbstract {
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void initialize() {

    }
}
