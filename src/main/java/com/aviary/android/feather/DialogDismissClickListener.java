/*
 * A single shared dialog click listener that holds no fragment. It passes the dialog and the
 * button index straight to a static SettingsFragmentAbstract method.
 */
package com.aviary.android.feather;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
  private static final DialogDismissClickListener INSTANCE = new DialogDismissClickListener();

  private DialogDismissClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    SettingsFragmentAbstract.dismissDialog(dialogInterface, i);
  }
}
