/*
 * Runnable that calls refresh on the captured TopStoreActivity, so a refresh can be handed to
 * anything that accepts a Runnable.
 */
package com.aviary.android.feather;

final class TopStoreRefreshRunnable implements Runnable {

  private final TopStoreActivity activity;

  private TopStoreRefreshRunnable(TopStoreActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(TopStoreActivity activity) {
    return new TopStoreRefreshRunnable(activity);
  }

  @Override public void run() {
    // Each run triggers a fresh refresh call. Nothing here prevents repeated runs.
    activity.refresh();
  }
}
