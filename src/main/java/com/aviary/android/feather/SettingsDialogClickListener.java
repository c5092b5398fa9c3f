/*
 * Forwards dialog clicks to the fragment's handleDialogClick, passing the dialog and the clicked
 * button or item index unchanged. create makes one listener per fragment.
 */
package com.aviary.android.feather;

import android.content.DialogInterface;

final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
  private final SettingsFragmentAbstract fragment;

  private SettingsDialogClickListener(SettingsFragmentAbstract fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(SettingsFragmentAbstract fragment) {
    return new SettingsDialogClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    fragment.handleDialogClick(dialogInterface, i);
  }
}
