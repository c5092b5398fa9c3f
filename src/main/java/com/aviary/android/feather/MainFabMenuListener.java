/*
 * Forwards floating action menu toggles to MainActivity.onFabMenuToggled, keeping the menu's open
 * or close direction intact.
 */
package com.aviary.android.feather;

import com.github.clans.fab.FloatingActionMenu;

final class MainFabMenuListener implements FloatingActionMenu.OnMenuToggleListener {

  private final MainActivity activity;

  private MainFabMenuListener(MainActivity activity) {
    this.activity = activity;
  }

  public static FloatingActionMenu.OnMenuToggleListener create(MainActivity activity) {
    return new MainFabMenuListener(activity);
  }

  @Override
  public void onMenuToggle(boolean opening) {
    // opening is true while the menu opens and false while it closes, passed unchanged.
    activity.onFabMenuToggled(opening);
  }
}
