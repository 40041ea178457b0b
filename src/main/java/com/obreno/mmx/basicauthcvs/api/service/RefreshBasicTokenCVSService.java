/*
 * Retrofit 1 declaration of a form-encoded POST to /oauth2/access_token that sends a grant type
 * and a refresh token as fields. The Authorization header is passed through unchanged, and the
 * parsed RefreshBasicTokenCVSResponse arrives through the callback.
 */
package com.obreno.mmx.basicauthcvs.api.service;

import com.obreno.mmx.basicauthcvs.api.response.RefreshBasicTokenCVSResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface RefreshBasicTokenCVSService {

    @Headers({"Content-Type:application/x-www-form-urlencoded", "accept:application/json"})
    @FormUrlEncoded
    @POST("/oauth2/access_token")
    void getRefreshToken(
            @Header("Authorization") String authBasic,
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken,
            Callback<RefreshBasicTokenCVSResponse> callback);
}
