/*
 * Runnable that calls refresh on the captured MainActivity, letting a refresh be passed wherever a
 * Runnable is accepted.
 */
package com.aviary.android.feather;

final class MainRefreshRunnable implements Runnable {

  private final MainActivity activity;

  private MainRefreshRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainRefreshRunnable(activity);
  }

  @Override public void run() {
    activity.refresh();
  }
}
