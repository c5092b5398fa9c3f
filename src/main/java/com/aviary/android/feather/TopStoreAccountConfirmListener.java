/*
 * Dialog button listener that passes the dialog and the pressed button's identifier unchanged to
 * TopStoreAccountActivity.onConfirmClick. The activity decides what confirming does.
 */
package com.aviary.android.feather;

import android.content.DialogInterface;

final class TopStoreAccountConfirmListener implements DialogInterface.OnClickListener {

  private final TopStoreAccountActivity activity;

  private TopStoreAccountConfirmListener(TopStoreAccountActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(TopStoreAccountActivity activity) {
    return new TopStoreAccountConfirmListener(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // `which` is forwarded exactly as DialogInterface supplied it, so the activity can tell which
    // button was pressed.
    activity.onConfirmClick(dialog, which);
  }
}
