/*
 * Declares calls on one asset's likes, all sharing the path
 * /api/v2/{community_id}/assets/{asset_id}/likes. The annotation on each method, not the path,
 * tells listing, liking and unliking apart. Each call exists as a b_2 method and a c_2 twin with
 * identical arguments. The model Likes type is written fully qualified because inside this
 * interface the simple name refers to the interface itself.
 */
package com.adobe.creativesdk.aviary_streams.api;

import retrofit2.b.b;
import retrofit2.b.f;
import retrofit2.b.i;
import retrofit2.b.p;
import retrofit2.b.s;
import retrofit2.b.t;
import retrofit2.b_2;

import rx.c_2;

public interface Likes {

    /**
     * Get Likes
     */
    @f(a = "/api/v2/{community_id}/assets/{asset_id}/likes")
    b_2<com.adobe.creativesdk.aviary_streams.model.Likes> getLikedBy(
            @s(a = "community_id") String communityId,
            @s(a = "asset_id") String assetId,
            @t(a = "size") int size,
            @t(a = "cursor") String cursor,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Unlike the asset and user listings, size comes before cursor here. Callers passing arguments
     * by position must follow this order, or the page size and cursor values will be swapped.
     */
    @f(a = "/api/v2/{community_id}/assets/{asset_id}/likes")
    c_2<com.adobe.creativesdk.aviary_streams.model.Likes> getLikedByRx(
            @s(a = "community_id") String communityId,
            @s(a = "asset_id") String assetId,
            @t(a = "size") int size,
            @t(a = "cursor") String cursor,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Like Asset
     */
    @p(a = "/api/v2/{community_id}/assets/{asset_id}/likes")
    b_2<Void> like(
            @s(a = "community_id") String communityId,
            @s(a = "asset_id") String assetId,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Sends no body, so the asset is identified only by the two path values.
     */
    @p(a = "/api/v2/{community_id}/assets/{asset_id}/likes")
    c_2<Void> likeRx(
            @s(a = "community_id") String communityId,
            @s(a = "asset_id") String assetId,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Unlike Asset
     */
    @b(a = "/api/v2/{community_id}/assets/{asset_id}/likes")
    b_2<Void> unlike(
            @s(a = "community_id") String communityId,
            @s(a = "asset_id") String assetId,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Same path and arguments as likeRx; only the annotation differs.
     */
    @b(a = "/api/v2/{community_id}/assets/{asset_id}/likes")
    c_2<Void> unlikeRx(
            @s(a = "community_id") String communityId,
            @s(a = "asset_id") String assetId,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

}
