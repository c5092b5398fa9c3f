/*
 * Casts each emitted item to DeviceRegistration and passes it to the registration service's
 * handleDeviceRegistration. create binds one service per callback, and items of another type throw
 * ClassCastException.
 */
package com.aviary.android.feather;

import com.adobe.creativesdk.aviary_streams.model.ans.DeviceRegistration;

import rx.functions.Action1;

final class ShareRegistrationAction implements Action1 {
  private final ANSRegistrationIntentService service;

  private ShareRegistrationAction(ANSRegistrationIntentService service) {
    this.service = service;
  }

  public static Action1 create(ANSRegistrationIntentService service) {
    return new ShareRegistrationAction(service);
  }

  @Override
  public void call(java.lang.Object o) {
    service.handleDeviceRegistration((DeviceRegistration) o);
  }
}
