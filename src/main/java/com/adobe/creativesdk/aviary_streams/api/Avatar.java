/*
 * Retrofit endpoint that posts an avatar image as a multipart part, sending the api key and
 * authorization token as headers and emitting the parsed AvatarUploadResult through an Observable.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.AvatarUploadResult;

import okhttp3.RequestBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface Avatar {

    /**
     * Upload an avatar image
     */
    @POST("/v2/profile/avatar")
    @Multipart
    Observable<AvatarUploadResult> uploadAvatarRx(
            @Header("api_key") String api_key,
            @Header("Authorization") String accessToken,
            @Part("image") RequestBody avatarFile
    );
}
