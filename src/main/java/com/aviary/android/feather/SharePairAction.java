/*
 * Casts each emitted item to android.util.Pair and hands it to ShareActivity.handlePair; any other
 * type fails the cast.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class SharePairAction implements Action1 {
  private final ShareActivity activity;

  private SharePairAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new SharePairAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handlePair((android.util.Pair) o);
  }
}
