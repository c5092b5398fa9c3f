/*
 * Casts each emitted item to Throwable and hands it to ShareActivity.handleError, one callback per
 * activity.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ShareErrorAction implements Action1 {
  private final ShareActivity activity;

  private ShareErrorAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareErrorAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleError((Throwable) o);
  }
}
