/*
 * Casts each emitted item to View and hands it to ShareActivity.handleViewEvent; an item that is
 * not a View fails the cast.
 */
package com.aviary.android.feather;

import android.view.View;

import rx.functions.Action1;

final class ShareViewAction implements Action1 {
  private final ShareActivity activity;

  private ShareViewAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareViewAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleViewEvent((View) o);
  }
}
