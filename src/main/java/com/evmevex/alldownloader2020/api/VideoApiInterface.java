/*
 * Retrofit call that sends a page URL as a query parameter and returns an Example.
 */
package com.evmevex.alldownloader2020.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideoApiInterface {
    @GET("/api/info?")
    Call<Example> getUrl(@Query("url") String url);
}
