/*
 * Declares Rx calls for the signed-in user under users/me, returning statistics as UserStats and
 * account info as Stream.User, the same types Users returns for an explicit user_id. The user is
 * named by the fixed me segment rather than by an id argument.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.model.UserStats;

import retrofit2.b.f;
import retrofit2.b.i;
import retrofit2.b.s;

import rx.c_2;

public interface Me {

    /**
     * My Stats
     */
    @f(a = "/api/v2/{community_id}/users/me/stats")
    c_2<UserStats> getStatisticsRx(
            @s(a = "community_id") String communityId,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader);

    @f(a = "/api/v2/{community_id}/users/me")
    c_2<Stream.User> getInfoRx(
            @s(a = "community_id") String communityId,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader);

}
