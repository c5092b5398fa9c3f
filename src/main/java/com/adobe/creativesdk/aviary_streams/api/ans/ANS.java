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
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface ANS {

    String APP_ID = "cp-aviary";

    @POST("/ans/v1/device")
    Observable<DeviceRegistration> registerRx(
            @Header("x-user-token") String token,
            @Header("x-adobe-app-id") String appId,
            @Header("x-adobe-device-id") String deviceId,
            @Header("Accept") String accept,
            @Body RegistrationPayload payload
    );

    /**
     * Field initializers run before the constructor body, so the Build values and the locale are
     * captured once, when the payload is created. A later change to the default locale does not
     * affect a payload that already exists.
     */
    class RegistrationPayload {
        @SerializedName("device-type")
        final String deviceType = "Phone";
        @SerializedName("device-platform")
        final String devicePlatform = "Android";
        @SerializedName("device-os-name")
        final String deviceOsName = Build.VERSION.RELEASE;
        @SerializedName("device-os-version")
        final String deviceOsVersion = Build.VERSION.RELEASE;
        final String locale = Locale.getDefault().toString();
        @SerializedName("device-model")
        final String deviceModel = Build.MODEL;
        @SerializedName("device-name")
        final String deviceName = Build.PRODUCT;
        @SerializedName("android-registration-id")
        final String gcmToken;
        @SerializedName("android-package-name")
        final String packageName;
        @SerializedName("android-id")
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
