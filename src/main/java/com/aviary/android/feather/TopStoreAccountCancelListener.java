/*
 * Dialog button listener that passes the dialog and the pressed button's identifier unchanged to
 * TopStoreAccountActivity.onCancelClick. The activity decides what the cancel button does.
 */
package com.aviary.android.feather;

import android.content.DialogInterface;

final class TopStoreAccountCancelListener implements DialogInterface.OnClickListener {

  private final TopStoreAccountActivity activity;

  private TopStoreAccountCancelListener(TopStoreAccountActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(TopStoreAccountActivity activity) {
    return new TopStoreAccountCancelListener(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // `which` is the button identifier supplied by DialogInterface, forwarded without
    // interpretation.
    activity.onCancelClick(dialog, which);
  }
}
