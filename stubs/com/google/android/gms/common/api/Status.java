/*
 * Stand-in for Play services' call status (Play services are not here): e() tells success.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final Status SUCCESS = new Status(true, "success");

    private final boolean success;
    private final String message;

    public Status(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean e() {
        return success;
    }

    @Override
    public String toString() {
        return "Status{" + message + "}";
    }
}
