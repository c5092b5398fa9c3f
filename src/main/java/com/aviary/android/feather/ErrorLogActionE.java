/*
 * A single shared, stateless RxJava callback that casts each item to Throwable and prints its
 * stack trace.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ErrorLogActionE implements Action1 {
  private static final ErrorLogActionE INSTANCE = new ErrorLogActionE();

  private ErrorLogActionE() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(java.lang.Object o) {
    ((Throwable) o).printStackTrace();
  }
}
