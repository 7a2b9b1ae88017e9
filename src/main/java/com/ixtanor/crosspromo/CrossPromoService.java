package com.ixtanor.crosspromo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * CrossPromoService is low level retrofit interface.
 */
public interface CrossPromoService {
    @GET("/{appId}/data.json")
        // asynchronous download new data set
    void crossPromoAsync(@Path("appId") String client, Callback<CrossPromoSet> callback);

    @GET("/{appId}/data.json")
        // synchronous download new data set
    CrossPromoSet crossPromoSync(@Path("appId") String client);
}
