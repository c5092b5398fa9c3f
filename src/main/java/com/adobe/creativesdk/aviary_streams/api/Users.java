/*
 * Declares calls that read one member of a community by user_id: the assets they posted, the
 * assets they liked, their info and their statistics. Both listing endpoints take cursor, sort,
 * size, extra and category_id in the same order as Assets.browseAssets and return a Stream page of
 * the same shape. Most endpoints come as a b_2 method and a c_2 twin, while getInfoRx exists only
 * in the c_2 form.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.model.UserStats;

import retrofit2.b.f;
import retrofit2.b.i;
import retrofit2.b.s;
import retrofit2.b.t;
import retrofit2.b_2;

import rx.c_2;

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
    @f(a = "/api/v2/{community_id}/users/{user_id}/assets")
    b_2<Stream> getAssets(
            @s(a = "community_id") String community_id,
            @s(a = "user_id") String user_id,
            @t(a = "cursor") String cursor,
            @t(a = "sort") String sort,
            @t(a = "size") int size,
            @t(a = "extra") String extra,
            @t(a = "category_id") String category_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Twin of getAssets. Here user_id sits between community_id and cursor, so a call written for
     * browseAssetsRx cannot be reused by changing only the interface. Nothing ties the two
     * wrappers' signatures together, so both must change when a query argument is added.
     */
    @f(a = "/api/v2/{community_id}/users/{user_id}/assets")
    c_2<Stream> getAssetsRx(
            @s(a = "community_id") String community_id,
            @s(a = "user_id") String user_id,
            @t(a = "cursor") String cursor,
            @t(a = "sort") String sort,
            @t(a = "size") int size,
            @t(a = "extra") String extra,
            @t(a = "category_id") String category_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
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
    @f(a = "/api/v2/{community_id}/users/{user_id}/likes")
    b_2<Stream> getLikes(
            @s(a = "community_id") String community_id,
            @s(a = "user_id") String user_id,
            @t(a = "cursor") String cursor,
            @t(a = "sort") String sort,
            @t(a = "size") int size,
            @t(a = "extra") String extra,
            @t(a = "category_id") String category_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * The path ends in likes rather than assets, but every argument matches getAssetsRx, so
     * swapping the two still compiles and silently returns the other list. Both return Stream, and
     * nothing in the result type shows which list a page came from.
     */
    @f(a = "/api/v2/{community_id}/users/{user_id}/likes")
    c_2<Stream> getLikesRx(
            @s(a = "community_id") String community_id,
            @s(a = "user_id") String user_id,
            @t(a = "cursor") String cursor,
            @t(a = "sort") String sort,
            @t(a = "size") int size,
            @t(a = "extra") String extra,
            @t(a = "category_id") String category_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Get User Info
     *
     * @param community_id The community Id
     * @param user_id      User id whose info is required.
     * @param apiKey       API key
     * @param authHeader   Bearer
     */
    @f(a = "/api/v2/{community_id}/users/{user_id}")
    c_2<Stream.User> getInfoRx(
            @s(a = "community_id") String community_id,
            @s(a = "user_id") String user_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Get User Stats
     *
     * @param community_id The community Id
     * @param user_id      User id whose stats are required.
     * @param apiKey       API key
     * @param authHeader   Bearer
     */
    @f(a = "/api/v2/{community_id}/users/{user_id}/stats")
    b_2<UserStats> getStatistics(
            @s(a = "community_id") String community_id,
            @s(a = "user_id") String user_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader);

    /**
     * Per-user counterpart of Me.getStatisticsRx, returning the same UserStats type, but the user
     * is named by user_id instead of the fixed me segment.
     */
    @f(a = "/api/v2/{community_id}/users/{user_id}/stats")
    c_2<UserStats> getStatisticsRx(
            @s(a = "community_id") String community_id,
            @s(a = "user_id") String user_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader);

}
