/*
 * Declares the asset report call twice on the same path, but the variants pass the report
 * differently. report sends a String under the @Part name report, while reportRx sends an arbitrary
 * Object under @Body. The two variants are therefore not interchangeable when a caller switches
 * between them.
 */
package com.adobe.creativesdk.aviary_streams.api;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.Call;

import rx.Observable;

public interface Report {

    /**
     * Report Asset
     */
    @Multipart
    @POST("/api/v2/{community_id}/assets/{asset_id}/report")
    Call<Void> report(
            @Path("community_id") String communityId,
            @Path("asset_id") String assetId,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader,
            @Part("report") String report
    );

    @POST("/api/v2/{community_id}/assets/{asset_id}/report")
    Observable<Void> reportRx(
            @Path("community_id") String communityId,
            @Path("asset_id") String assetId,
            @Header("X-api-key") String apiKey,
            @Header("Authorization") String authHeader,
            @Body Object report
    );

}
