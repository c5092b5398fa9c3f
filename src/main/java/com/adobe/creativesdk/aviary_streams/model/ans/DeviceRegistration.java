/*
 * Gson-mapped holder whose only field is filled from the JSON key "device-id" and read back
 * through getDeviceId; the Keep annotations stop ProGuard from renaming it.
 */
package com.adobe.creativesdk.aviary_streams.model.ans;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * device registration POJO class
 */
@Keep
@KeepClassMembers
public final class DeviceRegistration {

    public String getDeviceId() {
        return deviceId;
    }

    @SuppressWarnings ("unused")
    @SerializedName ("device-id")
    String deviceId;
}
