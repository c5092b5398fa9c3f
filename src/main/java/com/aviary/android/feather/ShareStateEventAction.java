/*
 * Casts each emitted item to DialogEvent and passes it, with the bound activity, to a static
 * ShareActivity method; items of another type throw.
 */
package com.aviary.android.feather;

import com.aviary.android.feather.rx.events.DialogEvent;

import rx.functions.Action1;

final class ShareStateEventAction implements Action1 {
  private final ShareActivity activity;

  private ShareStateEventAction(ShareActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ShareActivity activity) {
    return new ShareStateEventAction(activity);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.showDialogEvent((DialogEvent) o);
  }
}
