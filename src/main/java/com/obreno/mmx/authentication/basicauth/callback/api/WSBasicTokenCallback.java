/*
 * Raw outcome of the basic token web call: the parsed body plus the HTTP Response, or the Retrofit
 * error that BasicAuthManager turns into a code.
 */
package com.obreno.mmx.authentication.basicauth.callback.api;

import com.obreno.mmx.authentication.basicauth.response.basictoken.BasicTokenResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

public interface WSBasicTokenCallback
{
    void onWSBasicTokenSuccess(BasicTokenResponse basicTokenResponse, Response message);

    void onWSBasicTokenError(RetrofitError error);
}
