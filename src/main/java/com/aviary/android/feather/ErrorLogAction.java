/*
 * A single shared, stateless RxJava callback that casts each received item to Throwable and prints
 * its stack trace.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ErrorLogAction implements Action1 {
  private static final ErrorLogAction INSTANCE = new ErrorLogAction();

  private ErrorLogAction() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(java.lang.Object o) {
    ((Throwable) o).printStackTrace();
  }
}
