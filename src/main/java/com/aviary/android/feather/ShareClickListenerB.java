/*
 * Forwards each view click, with the clicked view, to ShareActivity.handleSecondaryClick. create
 * returns a new listener bound to one activity.
 */
package com.aviary.android.feather;

import android.view.View;

final class ShareClickListenerB implements View.OnClickListener {
  private final ShareActivity activity;

  private ShareClickListenerB(ShareActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ShareActivity activity) {
    return new ShareClickListenerB(activity);
  }

  @Override
  public void onClick(View view) {
    activity.handleSecondaryClick(view);
  }
}
