/*
 * Declares two Rx calls under /ims, one reading the user's profile and one resending the
 * verification email; each takes only an Authorization value, with no API key or community.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.ImsUserProfile;

import retrofit2.b.f;
import retrofit2.b.i;

import rx.c_2;

public interface Ims {

    @f(a = "/ims/profile")
    c_2<ImsUserProfile> getUserProfile(
            @i(a = "Authorization") String authHeader
    );

    @f(a = "/ims/resend/v1/email_verification")
    c_2<Void> sendVerificationEmail(
            @i(a = "Authorization") String authHeader
    );

}
