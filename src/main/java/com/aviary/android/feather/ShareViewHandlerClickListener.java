/*
 * Forwards each view click, with the clicked view, to the handleClick of a
 * ShareActivity.ShareViewHandler. create returns one listener per handler.
 */
package com.aviary.android.feather;

import android.view.View;

final class ShareViewHandlerClickListener implements View.OnClickListener {
  private final ShareActivity.ShareViewHandler handler;

  private ShareViewHandlerClickListener(ShareActivity.ShareViewHandler handler) {
    this.handler = handler;
  }

  public static View.OnClickListener create(ShareActivity.ShareViewHandler handler) {
    return new ShareViewHandlerClickListener(handler);
  }

  @Override
  public void onClick(View view) {
    handler.handleClick(view);
  }
}
