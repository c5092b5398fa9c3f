/*
 * Stand-in for Play services' call result (Play services are not here).
 */
package com.google.android.gms.common.api;

public interface Result {
}
