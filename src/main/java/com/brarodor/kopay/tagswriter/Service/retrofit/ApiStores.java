/*
 * Declares the HTTP GET endpoints for the whole store list and for one store selected by id.
 */
package com.brarodor.kopay.tagswriter.Service.retrofit;

import com.brarodor.kopay.tagswriter.Model.StoreWNoModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiStores {
    @GET("/stores")
    Call<StoreWNoModel> getAllStore();

    @GET("/store/{storeId}")
    Call<StoreWNoModel.LstStore> getStoreById(@Path("storeId") String storeId);
}
