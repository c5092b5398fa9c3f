/*
 * Declares Rx calls on the caller's public profile under /api/v2/profile, which has no community
 * segment: reading it, updating its fields from a PublicProfile body, and uploading an avatar as
 * an okhttp3 y body. The key here is spelled X-Api-Key, unlike the X-api-key spelling in the other
 * interfaces.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import okhttp3.RequestBody;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

import rx.Observable;

public interface Profile {

    /**
     * Get Public profile
     */
    @GET("/api/v2/profile")
    Observable<Stream.User> getPublicProfileRx(
            @Header("X-Api-Key") String apiKey,
            @Header("Authorization") String authHeader
    );

    @PUT("/api/v2/profile")
    Observable<Void> updatePublicProfileRx(
            @Header("X-Api-Key") String apiKey,
            @Header("Authorization") String authHeader,
            @Body PublicProfile publicProfile
    );

    /**
     * The content type is fixed at image/jpg on the method, so it is the same for every upload
     * whatever photo is passed.
     */
    @Headers("Content-Type: image/jpg")
    @PUT("/api/v2/profile/avatar")
    Observable<Void> updateAvatarRx(
            @Header("X-Api-Key") String apiKey,
            @Header("Authorization") String authHeader,
            @Body RequestBody photo);

    /**
     * The ProGuard keep annotations preserve this class and its field names in shrunk builds. Only
     * first and last name have setters; the other fields are package-private, so only code in this
     * package can set them, and any field left unset stays null.
     */
    @Keep
    @KeepClassMembers
    public static class PublicProfile {
        String first_name;
        String last_name;
        String occupation;
        String company;
        String website;
        String location_id;

        String city;
        String state;
        String country;


        public void setFirstName(String firstName) {
            this.first_name = firstName;
        }

        public void setLastName(String lastName) {
            this.last_name = lastName;
        }
    }
}
