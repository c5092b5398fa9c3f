/*
 * Declares a retrofit2 service for a community's assets, covering browsing a page of assets,
 * reading one asset's metadata, updating it and unpublishing it. Retrofit builds the
 * implementation from these annotations, so each method stands for one request. The names inside
 * the annotations on the String arguments match the {community_id} and {asset_id} placeholders in
 * the paths. Every endpoint is declared twice with identical annotations and arguments, once
 * returning b_2 and once returning c_2 in the Rx-named twin, so a change to one must be copied to
 * the other.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import retrofit2.b.a_2;
import retrofit2.b.b;
import retrofit2.b.f;
import retrofit2.b.i;
import retrofit2.b.p;
import retrofit2.b.s;
import retrofit2.b.t;
import retrofit2.b_2;

import rx.c_2;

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
    @f(a = "/api/v2/{community_id}/assets")
    b_2<Stream> browseAssets(
            @s(a = "community_id") String community_id,
            @t(a = "cursor") String cursor,
            @t(a = "sort") String sort,
            @t(a = "size") int size,
            @t(a = "extra") String extra,
            @t(a = "category_id") String category_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Twin of browseAssets that differs only in its c_2 wrapper. size is a primitive int, so
     * callers always supply a value and cannot pass null for it as they can for cursor, sort,
     * extra and category_id.
     */
    @f(a = "/api/v2/{community_id}/assets")
    c_2<Stream> browseAssetsRx(
            @s(a = "community_id") String community_id,
            @t(a = "cursor") String cursor,
            @t(a = "sort") String sort,
            @t(a = "size") int size,
            @t(a = "extra") String extra,
            @t(a = "category_id") String category_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Unpublish Asset
     *
     * @param community_id The community Id
     * @param asset_id     Asset to unpublish
     * @param apiKey       API Key
     * @param authHeader   Bearer
     */
    @b(a = "/api/v2/{community_id}/assets/{asset_id}")
    b_2<Void> unpublishAsset(
            @s(a = "community_id") String community_id,
            @s(a = "asset_id") String asset_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Takes no body, and its Void type argument means no response model is parsed. Callers learn
     * only whether the call succeeded, not any details of the removed asset.
     */
    @b(a = "/api/v2/{community_id}/assets/{asset_id}")
    c_2<Void> unpublishAssetRx(
            @s(a = "community_id") String community_id,
            @s(a = "asset_id") String asset_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Get Asset Metadata
     *
     * @param community_id The community Id
     * @param asset_id     Asset to get details about
     * @param apiKey       API Key
     * @param authHeader   Bearer
     */
    @f(a = "/api/v2/{community_id}/assets/{asset_id}")
    b_2<Stream.Project> getAssetMetadata(
            @s(a = "community_id") String community_id,
            @s(a = "asset_id") String asset_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
    );

    /**
     * Shares its path with unpublishAssetRx and updateAssetMetadataRx. Only the annotation above
     * each method tells the three operations apart, so swapping annotations changes what the
     * server is asked to do. The result is a single Stream.Project rather than a Stream page.
     */
    @f(a = "/api/v2/{community_id}/assets/{asset_id}")
    c_2<Stream.Project> getAssetMetadataRx(
            @s(a = "community_id") String community_id,
            @s(a = "asset_id") String asset_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader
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
    @p(a = "/api/v2/{community_id}/assets/{asset_id}")
    b_2<Void> updateAssetMetadata(
            @s(a = "community_id") String community_id,
            @s(a = "asset_id") String asset_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader,
            @a_2 Object projectMetadata
    );

    /**
     * The body is typed as Object, so any model compiles here. How it is written out is decided by
     * the converter configured on the Retrofit instance, not by this interface.
     */
    @p(a = "/api/v2/{community_id}/assets/{asset_id}")
    c_2<Void> updateAssetMetadataRx(
            @s(a = "community_id") String community_id,
            @s(a = "asset_id") String asset_id,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader,
            @a_2 Object projectMetadata
    );

}
