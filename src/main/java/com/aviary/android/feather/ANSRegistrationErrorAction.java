/*
 * Stateless error action shared through one static instance. Each Throwable it receives is passed
 * to ANSRegistrationIntentService.access$4400.
 */
package com.aviary.android.feather;

import rx.functions.Action1;

final class ANSRegistrationErrorAction implements Action1 {

  private ANSRegistrationErrorAction() {
  }

  public static Action1 getInstance() {
    return instance;
  }

  @Override public void call(Object o) {
    ANSRegistrationIntentService.onRegistrationError((Throwable) o);
  }

  /**
   * Created once during class initialization, so getInstance returns this same object on every
   * call.
   */
  private static final ANSRegistrationErrorAction instance = new ANSRegistrationErrorAction();

}
