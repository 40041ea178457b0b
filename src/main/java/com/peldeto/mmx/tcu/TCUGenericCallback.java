/*
 * Adapts a Retrofit callback to a TCUCallbackImpl, reducing each outcome to a parsed body and an
 * HTTP status before forwarding it.
 */
package com.peldeto.mmx.tcu;

import android.util.Log;

import com.peldeto.mmx.tcu.response.TCUBaseResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TCUGenericCallback<T extends TCUBaseResponse> implements Callback<T> {
    private TCUCallbackImpl<T> callback;
    private int status;

    TCUGenericCallback(TCUCallbackImpl<T> callback) {
        this.callback = callback;
    }

    @Override
    public void success(T t, Response response) {
        // A null body is forwarded as a failure carrying the response's status, even when that
        // status is 200.
        if (t != null) {
            Log.d("Return code", "[" + response.getStatus() + "] start");
            callback.success(t, response.getStatus());
        } else {
            status = response.getStatus();
            callback.failure(status);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (error != null && error.getResponse() != null) {
            status = error.getResponse().getStatus();
        } else {
            // Without an HTTP response, for example on a connection error, status 500 is reported.
            status = 500;
        }
        callback.failure(status);
    }
}
