/*
 * Forwards each preference click to the fragment's handlePreferenceTap. The boolean it returns
 * tells the preference framework whether the click was handled. create builds a new listener per
 * call, holding that fragment.
 */
package com.aviary.android.feather;

import android.preference.Preference;

final class PreferenceClickDelegateB implements Preference.OnPreferenceClickListener {
  private final SettingsFragmentAbstract fragment;

  private PreferenceClickDelegateB(SettingsFragmentAbstract fragment) {
    this.fragment = fragment;
  }

  public static Preference.OnPreferenceClickListener create(SettingsFragmentAbstract fragment) {
    return new PreferenceClickDelegateB(fragment);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return fragment.handlePreferenceTap(preference);
  }
}
