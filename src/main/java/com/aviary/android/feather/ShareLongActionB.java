/*
 * Casts each emitted item to Long and passes it to ShareActivity.handleLongChange; items of
 * another type fail the cast.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ShareLongActionB implements Action1 {
  private final ShareActivity activity;

  private ShareLongActionB(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareLongActionB(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleLongChange((java.lang.Long) o);
  }
}
