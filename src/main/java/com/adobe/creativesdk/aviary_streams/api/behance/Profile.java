/*
 * Declares the Retrofit endpoints for a user's public profile: fetching it by user id, editing the
 * first and last name as a form-encoded POST, and uploading an avatar image as a multipart PATCH.
 * Every method takes the key for an api_key header and the value for an Authorization header on
 * each call.
 */
package com.adobe.creativesdk.aviary_streams.api.behance;

import com.adobe.creativesdk.aviary_streams.model.behance.AvatarUploadResult;
import com.adobe.creativesdk.aviary_streams.model.behance.PublicProfile;
import com.adobe.creativesdk.aviary_streams.model.behance.UpdatePublicProfileResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit builds the implementation from these annotations; a path starting with a slash resolves
 * against the host of the base URL, not against its path.
 */
public interface Profile {

    /**
     * Fetch the public profile information from user id
     */
    @GET("/v2/users/{user_id}")
    Call<PublicProfile> getPublicProfile(
            @Path("user_id") String userId,
            @Header("api_key") String apiKey,
            @Header("Authorization") String authorization
    );

    /**
     * Same request as getPublicProfile, but returned as an Observable so it can be chained with
     * other Rx calls instead of being executed directly.
     */
    @GET("/v2/users/{user_id}")
    Observable<PublicProfile> getPublicProfileRx(
            @Path("user_id") String userId,
            @Header("api_key") String apiKey,
            @Header("Authorization") String authorization
    );

    /**
     * Update given user information
     */
    @FormUrlEncoded
    @POST("/v2/profile/editor")
    Observable<UpdatePublicProfileResponse> updatePublicProfile(
            @Header("api_key") String apiKey,
            @Header("Authorization") String authorization,
            @Field("first_name") String firstName,
            @Field("last_name") String lastName
    );

    /**
     * @param image         - the binary data to upload
     */
    @Multipart
    @PATCH("/v2/profile/avatar")
    Observable<AvatarUploadResult> uploadAvatarRx(
            @Header("api_key") String apiKey,
            @Header("Authorization") String authorization,
            @Part("image") RequestBody image
    );

}
