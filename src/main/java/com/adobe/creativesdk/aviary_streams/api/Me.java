/*
 * Declares Rx calls for the signed-in user under users/me, returning statistics as UserStats and
 * account info as Stream.User, the same types Users returns for an explicit user_id. The user is
 * named by the fixed me segment rather than by an id argument.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.model.UserStats;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface Me {

    /**
     * My Stats
     */
    @GET("/api/v2/{community_id}/users/me/stats")
    Observable<UserStats> getStatisticsRx(
            @Path("community_id") String communityId,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader);

    @GET("/api/v2/{community_id}/users/me")
    Observable<Stream.User> getInfoRx(
            @Path("community_id") String communityId,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader);

}
