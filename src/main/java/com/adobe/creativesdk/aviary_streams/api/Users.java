/*
 * Declares calls that read one member of a community by user_id: the assets they posted, the
 * assets they liked, their info and their statistics. Both listing endpoints take cursor, sort,
 * size, extra and category_id in the same order as Assets.browseAssets and return a Stream page of
 * the same shape. Most endpoints come as a Call method and a Observable twin, while getInfoRx exists only
 * in the Observable form.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.model.UserStats;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import rx.Observable;

public interface Users {

    /**
     * Get User Assets
     *
     * @param community_id The community Id
     * @param user_id      User id whose assets are required.
     * @param cursor       Pagination cursor.
     * @param sort         Sort order.
     * @param size         Number of elements you want per list.
     * @param extra        Comma separated extra fields required to get in response.
     * @param category_id  Community category ID
     * @param apiKey       API key
     * @param authHeader   Bearer
     */
    @GET("/api/v2/{community_id}/users/{user_id}/assets")
    Call<Stream> getAssets(
            @Path("community_id") String community_id,
            @Path("user_id") String user_id,
            @Query("cursor") String cursor,
            @Query("sort") String sort,
            @Query("size") int size,
            @Query("extra") String extra,
            @Query("category_id") String category_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Twin of getAssets. Here user_id sits between community_id and cursor, so a call written for
     * browseAssetsRx cannot be reused by changing only the interface. Nothing ties the two
     * wrappers' signatures together, so both must change when a query argument is added.
     */
    @GET("/api/v2/{community_id}/users/{user_id}/assets")
    Observable<Stream> getAssetsRx(
            @Path("community_id") String community_id,
            @Path("user_id") String user_id,
            @Query("cursor") String cursor,
            @Query("sort") String sort,
            @Query("size") int size,
            @Query("extra") String extra,
            @Query("category_id") String category_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Get User Likes
     *
     * @param community_id The community Id
     * @param user_id      User id whose likes are required.
     * @param cursor       Pagination cursor.
     * @param sort         Sort order.
     * @param size         Number of elements you want per list.
     * @param extra        Comma separated extra fields required to get in response.
     * @param category_id  Community category ID
     * @param apiKey       API key
     * @param authHeader   Bearer
     */
    @GET("/api/v2/{community_id}/users/{user_id}/likes")
    Call<Stream> getLikes(
            @Path("community_id") String community_id,
            @Path("user_id") String user_id,
            @Query("cursor") String cursor,
            @Query("sort") String sort,
            @Query("size") int size,
            @Query("extra") String extra,
            @Query("category_id") String category_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * The path ends in likes rather than assets, but every argument matches getAssetsRx, so
     * swapping the two still compiles and silently returns the other list. Both return Stream, and
     * nothing in the result type shows which list a page came from.
     */
    @GET("/api/v2/{community_id}/users/{user_id}/likes")
    Observable<Stream> getLikesRx(
            @Path("community_id") String community_id,
            @Path("user_id") String user_id,
            @Query("cursor") String cursor,
            @Query("sort") String sort,
            @Query("size") int size,
            @Query("extra") String extra,
            @Query("category_id") String category_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Get User Info
     *
     * @param community_id The community Id
     * @param user_id      User id whose info is required.
     * @param apiKey       API key
     * @param authHeader   Bearer
     */
    @GET("/api/v2/{community_id}/users/{user_id}")
    Observable<Stream.User> getInfoRx(
            @Path("community_id") String community_id,
            @Path("user_id") String user_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Get User Stats
     *
     * @param community_id The community Id
     * @param user_id      User id whose stats are required.
     * @param apiKey       API key
     * @param authHeader   Bearer
     */
    @GET("/api/v2/{community_id}/users/{user_id}/stats")
    Call<UserStats> getStatistics(
            @Path("community_id") String community_id,
            @Path("user_id") String user_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader);

    /**
     * Per-user counterpart of Me.getStatisticsRx, returning the same UserStats type, but the user
     * is named by user_id instead of the fixed me segment.
     */
    @GET("/api/v2/{community_id}/users/{user_id}/stats")
    Observable<UserStats> getStatisticsRx(
            @Path("community_id") String community_id,
            @Path("user_id") String user_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader);

}
