/*
 * Casts each emitted item to Long and passes it to ShareActivity.handleLongValue; any other type
 * fails the cast.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ShareLongAction implements Action1 {
  private final ShareActivity activity;

  private ShareLongAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareLongAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleLongValue((Long) o);
  }
}
