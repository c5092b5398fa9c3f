/*
 * Declares a device registration call at /ans/v1/device together with the payload it sends.
 * RegistrationPayload gathers device facts from Build, the default Locale and the given Context,
 * plus a token supplied by the caller. registerRx sends that payload with the user token, app id,
 * device id and Accept values, all passed in by the caller.
 */
package com.adobe.creativesdk.aviary_streams.api.ans;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.adobe.creativesdk.aviary_streams.model.ans.DeviceRegistration;
import com.google.gson.a.c;

import java.util.Locale;

import retrofit2.b.a_2;
import retrofit2.b.i;
import retrofit2.b.o;

import rx.c_2;

public interface ANS {

    String APP_ID = "cp-aviary";

    @o(a = "/ans/v1/device")
    c_2<DeviceRegistration> registerRx(
            @i(a = "x-user-token") String token,
            @i(a = "x-adobe-app-id") String appId,
            @i(a = "x-adobe-device-id") String deviceId,
            @i(a = "Accept") String accept,
            @a_2 RegistrationPayload payload
    );

    /**
     * Field initializers run before the constructor body, so the Build values and the locale are
     * captured once, when the payload is created. A later change to the default locale does not
     * affect a payload that already exists.
     */
    class RegistrationPayload {
        @c(a = "device-type")
        final String deviceType = "Phone";
        @c(a = "device-platform")
        final String devicePlatform = "Android";
        @c(a = "device-os-name")
        final String deviceOsName = Build.VERSION.RELEASE;
        @c(a = "device-os-version")
        final String deviceOsVersion = Build.VERSION.RELEASE;
        final String locale = Locale.getDefault().toString();
        @c(a = "device-model")
        final String deviceModel = Build.MODEL;
        @c(a = "device-name")
        final String deviceName = Build.PRODUCT;
        @c(a = "android-registration-id")
        final String gcmToken;
        @c(a = "android-package-name")
        final String packageName;
        @c(a = "android-id")
        final String androidId;

        /**
         * context must not be null, because getPackageName and getContentResolver are called on
         * it; token is stored exactly as given.
         */
        public RegistrationPayload(String token, Context context) {
            gcmToken = token;
            packageName = context.getPackageName();
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

}
