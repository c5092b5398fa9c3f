/*
 * Forwards each preference click to the fragment's handlePreferenceSelect. The boolean it returns
 * tells the preference framework whether the click was handled. create builds a new listener per
 * call, holding that fragment.
 */
package com.aviary.android.feather;

import android.preference.Preference;

final class PreferenceClickDelegateC implements Preference.OnPreferenceClickListener {
  private final SettingsFragmentAbstract fragment;

  private PreferenceClickDelegateC(SettingsFragmentAbstract fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceClickListener create(SettingsFragmentAbstract fragment) {
    return new PreferenceClickDelegateC(fragment);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return fragment.handlePreferenceSelect(preference);
  }
}
