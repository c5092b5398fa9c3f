/*
 * Event without content: the profile may have changed, so a snackbar that asks about it is
 * dismissed.
 */
package com.aviary.android.feather.rx.events;

public final class ProfileRequestEvent {
}
