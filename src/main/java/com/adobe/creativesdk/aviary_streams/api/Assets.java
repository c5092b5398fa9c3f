/*
 * Declares a retrofit2 service for a community's assets, covering browsing a page of assets,
 * reading one asset's metadata, updating it and unpublishing it. Retrofit builds the
 * implementation from these annotations, so each method stands for one request. The names inside
 * the annotations on the String arguments match the {community_id} and {asset_id} placeholders in
 * the paths. Every endpoint is declared twice with identical annotations and arguments, once
 * returning Call and once returning Observable in the Rx-named twin, so a change to one must be copied to
 * the other.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

import rx.Observable;

public interface Assets {
    /**
     * Get Assets
     *
     * @param community_id The Community ID
     * @param cursor       Pagination cursor.
     * @param sort         Sort order.
     * @param size         Number of elements you want per list.
     * @param extra        Comma separated extra fields required to get in response.
     * @param category_id  Community category ID
     * @param apiKey       API key
     * @param authHeader   Bearer
     */
    @GET("/api/v2/{community_id}/assets")
    Call<Stream> browseAssets(
            @Path("community_id") String community_id,
            @Query("cursor") String cursor,
            @Query("sort") String sort,
            @Query("size") int size,
            @Query("extra") String extra,
            @Query("category_id") String category_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Twin of browseAssets that differs only in its Observable wrapper. size is a primitive int, so
     * callers always supply a value and cannot pass null for it as they can for cursor, sort,
     * extra and category_id.
     */
    @GET("/api/v2/{community_id}/assets")
    Observable<Stream> browseAssetsRx(
            @Path("community_id") String community_id,
            @Query("cursor") String cursor,
            @Query("sort") String sort,
            @Query("size") int size,
            @Query("extra") String extra,
            @Query("category_id") String category_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Unpublish Asset
     *
     * @param community_id The community Id
     * @param asset_id     Asset to unpublish
     * @param apiKey       API Key
     * @param authHeader   Bearer
     */
    @DELETE("/api/v2/{community_id}/assets/{asset_id}")
    Call<Void> unpublishAsset(
            @Path("community_id") String community_id,
            @Path("asset_id") String asset_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Takes no body, and its Void type argument means no response model is parsed. Callers learn
     * only whether the call succeeded, not any details of the removed asset.
     */
    @DELETE("/api/v2/{community_id}/assets/{asset_id}")
    Observable<Void> unpublishAssetRx(
            @Path("community_id") String community_id,
            @Path("asset_id") String asset_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Get Asset Metadata
     *
     * @param community_id The community Id
     * @param asset_id     Asset to get details about
     * @param apiKey       API Key
     * @param authHeader   Bearer
     */
    @GET("/api/v2/{community_id}/assets/{asset_id}")
    Call<Stream.Project> getAssetMetadata(
            @Path("community_id") String community_id,
            @Path("asset_id") String asset_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );

    /**
     * Shares its path with unpublishAssetRx and updateAssetMetadataRx. Only the annotation above
     * each method tells the three operations apart, so swapping annotations changes what the
     * server is asked to do. The result is a single Stream.Project rather than a Stream page.
     */
    @GET("/api/v2/{community_id}/assets/{asset_id}")
    Observable<Stream.Project> getAssetMetadataRx(
            @Path("community_id") String community_id,
            @Path("asset_id") String asset_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader
    );


    /**
     * Update Asset Metadata
     *
     * @param community_id     The community Id
     * @param asset_id         Asset to update
     * @param apiKey           API Key
     * @param authHeader       Bearer
     * @param projectMetadata  A Metadata object, sent as the request body
     */
    @PUT("/api/v2/{community_id}/assets/{asset_id}")
    Call<Void> updateAssetMetadata(
            @Path("community_id") String community_id,
            @Path("asset_id") String asset_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader,
            @Body Object projectMetadata
    );

    /**
     * The body is typed as Object, so any model compiles here. How it is written out is decided by
     * the converter configured on the Retrofit instance, not by this interface.
     */
    @PUT("/api/v2/{community_id}/assets/{asset_id}")
    Observable<Void> updateAssetMetadataRx(
            @Path("community_id") String community_id,
            @Path("asset_id") String asset_id,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader,
            @Body Object projectMetadata
    );

}
