package com.brarodor.kopay.tagswriter.Service.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits Retrofit's answer: onSuccess with the body, onFailure with an error response's code and
 * message, onThrowError when the call itself failed; onFinish follows each of them.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    public abstract void onSuccess(T model);

    public abstract void onFailure(int code, String msg);

    public abstract void onThrowError(Throwable t);

    public abstract void onFinish();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFailure(response.code(), response.message());
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onThrowError(t);
        onFinish();
    }
}
