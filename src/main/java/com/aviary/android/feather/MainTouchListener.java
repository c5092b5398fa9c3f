/*
 * Delegates touch handling for a view to MainActivity.handleTouch and returns its answer to the
 * framework.
 */
package com.aviary.android.feather;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements View.OnTouchListener {

  private final MainActivity activity;

  private MainTouchListener(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnTouchListener create(MainActivity activity) {
    return new MainTouchListener(activity);
  }

  @Override public boolean onTouch(View view, MotionEvent motionEvent) {
    // If handleTouch returns true, the event counts as consumed and the view's own onTouchEvent
    // handling does not run.
    return activity.handleTouch(view, motionEvent);
  }
}
