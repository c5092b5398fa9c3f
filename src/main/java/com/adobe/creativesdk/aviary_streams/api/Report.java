/*
 * Declares the asset report call twice on the same path, but the variants pass the report
 * differently. report sends a String under the @q name report, while reportRx sends an arbitrary
 * Object under @a_2. The two variants are therefore not interchangeable when a caller switches
 * between them.
 */
package com.adobe.creativesdk.aviary_streams.api;

import retrofit2.b.a_2;
import retrofit2.b.i;
import retrofit2.b.o;
import retrofit2.b.q;
import retrofit2.b.s;
import retrofit2.b_2;

import rx.c_2;

public interface Report {

    /**
     * Report Asset
     */
    @o(a = "/api/v2/{community_id}/assets/{asset_id}/report")
    b_2<Void> report(
            @s(a = "community_id") String communityId,
            @s(a = "asset_id") String assetId,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader,
            @q(a = "report") String report
    );

    @o(a = "/api/v2/{community_id}/assets/{asset_id}/report")
    c_2<Void> reportRx(
            @s(a = "community_id") String communityId,
            @s(a = "asset_id") String assetId,
            @i(a = "X-api-key") String apiKey,
            @i(a = "Authorization") String authHeader,
            @a_2 Object report
    );

}
