/*
 * Declares calls on one asset's likes, all sharing the path
 * /api/v2/{community_id}/assets/{asset_id}/likes. The annotation on each method, not the path,
 * tells listing, liking and unliking apart. Each call exists as a Call method and a Observable twin with
 * identical arguments. The model Likes type is written fully qualified because inside this
 * interface the simple name refers to the interface itself.
 */
package com.adobe.creativesdk.aviary_streams.api;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import rx.Observable;

public interface Likes {

    /**
     * Get Likes
     */
    @GET("/api/v2/{community_id}/assets/{asset_id}/likes")
    Call<com.adobe.creativesdk.aviary_streams.model.Likes> getLikedBy(
            @Path("community_id") String communityId,
            @Path("asset_id") String assetId,
            @Query("size") int size,
            @Query("cursor") String cursor,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Unlike the asset and user listings, size comes before cursor here. Callers passing arguments
     * by position must follow this order, or the page size and cursor values will be swapped.
     */
    @GET("/api/v2/{community_id}/assets/{asset_id}/likes")
    Observable<com.adobe.creativesdk.aviary_streams.model.Likes> getLikedByRx(
            @Path("community_id") String communityId,
            @Path("asset_id") String assetId,
            @Query("size") int size,
            @Query("cursor") String cursor,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Like Asset
     */
    @PUT("/api/v2/{community_id}/assets/{asset_id}/likes")
    Call<Void> like(
            @Path("community_id") String communityId,
            @Path("asset_id") String assetId,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Sends no body, so the asset is identified only by the two path values.
     */
    @PUT("/api/v2/{community_id}/assets/{asset_id}/likes")
    Observable<Void> likeRx(
            @Path("community_id") String communityId,
            @Path("asset_id") String assetId,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Unlike Asset
     */
    @DELETE("/api/v2/{community_id}/assets/{asset_id}/likes")
    Call<Void> unlike(
            @Path("community_id") String communityId,
            @Path("asset_id") String assetId,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Same path and arguments as likeRx; only the annotation differs.
     */
    @DELETE("/api/v2/{community_id}/assets/{asset_id}/likes")
    Observable<Void> unlikeRx(
            @Path("community_id") String communityId,
            @Path("asset_id") String assetId,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

}
