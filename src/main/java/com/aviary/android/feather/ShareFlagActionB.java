/*
 * Casts each emitted item to Boolean and passes it to ShareActivity.handleFlagChange; items of any
 * other type throw ClassCastException.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ShareFlagActionB implements Action1 {
  private final ShareActivity activity;

  private ShareFlagActionB(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareFlagActionB(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleFlagChange((java.lang.Boolean) o);
  }
}
