/*
 * Declares Rx calls on the caller's public profile under /api/v2/profile, which has no community
 * segment: reading it, updating its fields from a PublicProfile body, and uploading an avatar as
 * an okhttp3 y body. The key here is spelled X-Api-Key, unlike the X-api-key spelling in the other
 * interfaces.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import okhttp3.y;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import retrofit2.b.a_2;
import retrofit2.b.f;
import retrofit2.b.i;
import retrofit2.b.k;
import retrofit2.b.p;

import rx.c_2;

public interface Profile {

    /**
     * Get Public profile
     */
    @f(a = "/api/v2/profile")
    c_2<Stream.User> getPublicProfileRx(
            @i(a = "X-Api-Key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    @p(a = "/api/v2/profile")
    c_2<Void> updatePublicProfileRx(
            @i(a = "X-Api-Key") String apiKey,
            @i(a = "Authorization") String authHeader,
            @a_2 PublicProfile publicProfile
    );

    /**
     * The content type is fixed at image/jpg on the method, so it is the same for every upload
     * whatever photo is passed.
     */
    @k(a = "Content-Type: image/jpg")
    @p(a = "/api/v2/profile/avatar")
    c_2<Void> updateAvatarRx(
            @i(a = "X-Api-Key") String apiKey,
            @i(a = "Authorization") String authHeader,
            @a_2 y photo);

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
