/*
 * Stand-in for the host's BBCallback: a retrofit2 Callback that hands a successful HTTP answer to
 * onSuccess and any failure (no connection, or an HTTP error status) to onFail.
 */
package com.jalnoren.utils.downloadutils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BBCallback<T> implements Callback<T> {
    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(String msg);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFail("HTTP " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(String.valueOf(t.getMessage()));
    }
}
