/*
 * Forwards each view click, together with the clicked view, to ShareActivity.handleClick. create
 * returns a new listener bound to one activity.
 */
package com.aviary.android.feather;

import android.view.View;

final class ShareClickListenerC implements View.OnClickListener {
  private final ShareActivity activity;

  private ShareClickListenerC(ShareActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ShareActivity activity) {
    return new ShareClickListenerC(activity);
  }

  @Override
  public void onClick(View view) {
    activity.handleClick(view);
  }
}
