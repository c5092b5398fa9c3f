/*
 * Retrofit definition of the GET request for the live projects feed; the overload that also takes
 * last_id adds that query parameter to the same request.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FeedAPI {

    @GET("streams/v1/projects/live")
    Call<Stream> loadFeed(@Query("last_id") long last_id, @Query("min_width") int minWidth, @Query("version") String version);

    @GET("streams/v1/projects/live")
    Call<Stream> loadFeed(@Query("min_width") int minWidth, @Query("version") String version);

}
