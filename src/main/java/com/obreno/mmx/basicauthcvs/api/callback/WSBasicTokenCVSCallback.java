/*
 * Listener pair reporting either a RetrofitError or a parsed BasicTokenCVSResponse together with
 * the raw Retrofit Response.
 */
package com.obreno.mmx.basicauthcvs.api.callback;

import com.obreno.mmx.basicauthcvs.api.response.BasicTokenCVSResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

public interface WSBasicTokenCVSCallback {
    void onWSBasicTokenCVSError(RetrofitError error);
    void onWSBasicTokenCVSSuccess(BasicTokenCVSResponse basicTokenCVSResponse, Response response);
}
