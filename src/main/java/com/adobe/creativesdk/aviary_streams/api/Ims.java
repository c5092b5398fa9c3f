/*
 * Declares two Rx calls under /ims, one reading the user's profile and one resending the
 * verification email; each takes only an Authorization value, with no API key or community.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.ImsUserProfile;

import retrofit2.http.GET;
import retrofit2.http.Header;

import rx.Observable;

public interface Ims {

    @GET("/ims/profile")
    Observable<ImsUserProfile> getUserProfile(
            @Header("Authorization") String authHeader
    );

    @GET("/ims/resend/v1/email_verification")
    Observable<Void> sendVerificationEmail(
            @Header("Authorization") String authHeader
    );

}
