/*
 * Registers this device with the streams' notification service after sign-in: it takes a push
 * token, posts it with the device's id through StreamsManager.registerDevice and stores the id
 * that comes back (AppPreferences.setDeviceId marks the registration as done).
 */
package com.aviary.android.feather;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.model.ans.DeviceRegistration;
import com.aviary.android.feather.util.AppPreferences;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.UUID;

public class ANSRegistrationIntentService extends IntentService {

    public ANSRegistrationIntentService() {
        super("ANSRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String token;
        try {
            token = InstanceID.getInstance(this).getToken();
        } catch (IOException e) {
            onRegistrationError(e);
            return;
        }
        String deviceId = AppPreferences.getInstance(this).getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        StreamsManager.getInstance(this).registerDevice(deviceId, token)
                .toBlocking()
                .subscribe(ShareRegistrationAction.create(this), ANSRegistrationErrorAction.getInstance());
    }

    void handleDeviceRegistration(DeviceRegistration registration) {
        AppPreferences.getInstance(this).setDeviceId(registration.getDeviceId());
    }

    static void onRegistrationError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
