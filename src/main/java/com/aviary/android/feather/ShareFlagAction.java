/*
 * Casts each emitted item to Boolean and passes it to ShareActivity.handleFlag; items of any other
 * type throw ClassCastException.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ShareFlagAction implements Action1 {
  private final ShareActivity activity;

  private ShareFlagAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareFlagAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleFlag((java.lang.Boolean) o);
  }
}
