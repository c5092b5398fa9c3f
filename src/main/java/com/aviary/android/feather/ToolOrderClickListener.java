/*
 * Routes clicks on a tool-order view to the owner's onItemClick, passing the clicked view. The
 * only state held is the owner reference.
 */
package com.aviary.android.feather;

import android.view.View;

final class ToolOrderClickListener implements View.OnClickListener {

  private final ToolOrderSettingActivity.ToolOrderCallbacks owner;

  private ToolOrderClickListener(ToolOrderSettingActivity.ToolOrderCallbacks owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(ToolOrderSettingActivity.ToolOrderCallbacks owner) {
    return new ToolOrderClickListener(owner);
  }

  @Override public void onClick(View v) {
    owner.onItemClick(v);
  }
}
