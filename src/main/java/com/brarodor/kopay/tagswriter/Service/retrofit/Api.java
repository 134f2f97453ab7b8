/*
 * Builds the Retrofit client for the store endpoints, resolving paths against UIConstant.BASE_URL
 * and decoding JSON bodies with Gson.
 */
package com.brarodor.kopay.tagswriter.Service.retrofit;

import com.brarodor.kopay.tagswriter.UIConstant;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    private ApiStores instance;

    /**
     * Creates the service proxy on first use and reuses it for later calls on this object;
     * synchronized so concurrent first calls create only one.
     */
    public synchronized ApiStores getInstance(){
        if (instance == null) {
            instance = getRetrofit().create(ApiStores.class);
        }
        return instance;
    }
    private Retrofit getRetrofit(){
        return new Retrofit.Builder()
                .client(new OkHttpClient.Builder()
                        .build())
                .baseUrl(UIConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }

}
