/*
 * Fetches store data over HTTP and routes the outcome either to a view or to a caller-supplied
 * callback. Loading the full list drives the view's loading indicator, response and error display.
 * Looking up one store reports only to the callback and leaves the view alone. Both requests are
 * enqueued asynchronously, so results arrive later through the RetrofitCallback hooks.
 */
package com.brarodor.kopay.tagswriter.Service.presenter;

import android.util.Log;

import com.brarodor.kopay.tagswriter.Activities.Interfaces.IViewWNo;
import com.brarodor.kopay.tagswriter.Adapter.Interface.Callback;
import com.brarodor.kopay.tagswriter.Model.StoreWNoModel;
import com.brarodor.kopay.tagswriter.Service.retrofit.Api;
import com.brarodor.kopay.tagswriter.Service.retrofit.ApiStores;
import com.brarodor.kopay.tagswriter.Service.retrofit.RetrofitCallback;

public class PresenterWNoImpl implements IPresenter {
    private IViewWNo iView;
    public PresenterWNoImpl(IViewWNo iView){
        this.iView  = iView;
    }

    @Override
    public void loadData() {
        iView.showLoading();
        // Each load builds a new Api, so the service cached inside it lives only for this call.
        ApiStores apiStores= new Api().getInstance();
        // The logged URL comes from a separate Call made only to read its request; the enqueued
        // request comes from a second getAllStore() call.
        Log.e("url", apiStores.getAllStore().request().url().toString());
        apiStores.getAllStore().enqueue(new RetrofitCallback<StoreWNoModel>() {

            @Override
            public void onSuccess(StoreWNoModel model) {
                iView.showResponse(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                iView.showError(msg);
            }

            @Override
            public void onThrowError(Throwable t) {
                 iView.showError(t.getMessage());
            }

            @Override
            public void onFinish() {
                 // Hides the indicator that loadData showed before enqueuing the request.
                 iView.hideLoading();
            }
        });

    }

    @Override
    public void loadStoreById(String storeid, Callback callback) {
        ApiStores apiStores= new Api().getInstance();
        Log.e("url", apiStores.getStoreById(storeid).request().url().toString());
        apiStores.getStoreById(storeid).enqueue(new RetrofitCallback<StoreWNoModel.LstStore>() {
            @Override
            public void onSuccess(StoreWNoModel.LstStore model) {
                Log.e("onSuccess", model.toString());
                callback.onResponse(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("onFailure", msg);
                callback.onError(msg);
            }

            @Override
            public void onThrowError(Throwable t) {
                // Concatenating with an empty string passes the text "null" instead of a null
                // reference when the throwable has no message.
                callback.onError(""+t.getMessage());
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
