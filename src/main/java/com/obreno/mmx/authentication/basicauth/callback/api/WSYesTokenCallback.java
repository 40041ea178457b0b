/*
 * Raw outcome of the YES token web call: the parsed body, or the Retrofit error before
 * BasicAuthManager maps it to a code.
 */
package com.obreno.mmx.authentication.basicauth.callback.api;

import com.obreno.mmx.authentication.basicauth.response.yestoken.YesTokenResponse;

import retrofit.RetrofitError;

public interface WSYesTokenCallback
{
    void onWSYesTokenSuccess(YesTokenResponse yesTokenResponse);

    void onWSYesTokenError(RetrofitError error);
}
