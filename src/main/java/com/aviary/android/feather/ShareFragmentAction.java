/*
 * Holds an activity and a ShareTrayFragment fixed at creation. Each emitted item is cast to a
 * support Fragment and passed with that holder to handleTrayFragment, so other types throw.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ShareFragmentAction implements Action1 {
  private final ShareActivity activity;
  private final ShareTrayFragment holder;

  private ShareFragmentAction(ShareActivity activity, ShareTrayFragment holder) {
    this.activity = activity;
    this.holder = holder;
  }

  public static Action1 create(ShareActivity activity, ShareTrayFragment holder) {
    return new ShareFragmentAction(activity, holder);
  }

  @Override
  public void call(java.lang.Object o) {
    activity.handleTrayFragment(holder,
        (android.support.v4.app.Fragment) o);
  }
}
