/*
 * Casts each emitted item to ProfileRequestEvent and delivers it to
 * ShareActivity.handleProfileRequestEvent; items of another type throw ClassCastException.
 */
package com.aviary.android.feather;

import com.aviary.android.feather.rx.events.ProfileRequestEvent;

import rx.functions.Action1;

final class ShareEventAction implements Action1 {
  private final ShareActivity activity;

  private ShareEventAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareEventAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleProfileRequestEvent((ProfileRequestEvent) o);
  }
}
