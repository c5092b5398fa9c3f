/*
 * Forwards a finished TouchInterceptor drag to the tool-order callbacks. The owner is the one
 * place where the list is actually reordered.
 */
package com.aviary.android.feather;

import com.aviary.android.feather.view.TouchInterceptor;

final class ToolOrderDragListener implements TouchInterceptor.DropListener {

  private final ToolOrderSettingActivity.ToolOrderCallbacks owner;

  private ToolOrderDragListener(ToolOrderSettingActivity.ToolOrderCallbacks owner) {
    this.owner = owner;
  }

  public static TouchInterceptor.DropListener create(ToolOrderSettingActivity.ToolOrderCallbacks owner) {
    return new ToolOrderDragListener(owner);
  }

  /**
   * The from and to positions are passed exactly as received. Any bounds handling belongs to
   * onItemMoved.
   */
  @Override public void drop(int from, int to) {
    owner.onItemMoved(from, to);
  }
}
