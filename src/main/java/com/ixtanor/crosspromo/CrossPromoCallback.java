/*
 * Receives the result of the asynchronous set download from Retrofit, stamps it with the current
 * time, then saves it and reloads it through the shared logic object. A failed download is
 * ignored, so the set already saved stays in use.
 */
package com.ixtanor.crosspromo;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives the asynchronously downloaded CrossPromoSet from server.
 */
public class CrossPromoCallback implements Callback<CrossPromoSet> {
    private CrossPromoLogic logic;

    public CrossPromoCallback(CrossPromoLogic logic) {
        this.logic = logic;
    }
    @Override
    public void success(CrossPromoSet crossPromoSet, Response response) {
        // This stamp is the time the 24-hour download check measures from.
        crossPromoSet.downloadDate = new Date();
        if(this.logic != null) {
            logic.saveCrossPromoSet(crossPromoSet);
            logic.refreshSet();
        }
    }
    @Override
    public void failure(RetrofitError retrofitError) {
    }
}
