/*
 * Listener pair reporting either a RetrofitError or a parsed RefreshBasicTokenCVSResponse together
 * with the raw Retrofit Response, which carries its status and headers.
 */
package com.obreno.mmx.basicauthcvs.api.callback;

import com.obreno.mmx.basicauthcvs.api.response.RefreshBasicTokenCVSResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

public interface WSRefreshBasicTokenCVSCallback {
    void onWSRefreshBasicTokenCVSError(RetrofitError error);
    void onWSRefreshBasicTokenCVSSuccess(RefreshBasicTokenCVSResponse refreshBasicTokenCVSResponse, Response response);
}
