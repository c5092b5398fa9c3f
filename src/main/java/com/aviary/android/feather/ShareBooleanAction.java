/*
 * Casts each emitted item to Boolean and passes it to ShareActivity.handleBooleanResult; any other
 * type fails the cast.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ShareBooleanAction implements Action1 {
  private final ShareActivity activity;

  private ShareBooleanAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareBooleanAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleBooleanResult((Boolean) o);
  }
}
