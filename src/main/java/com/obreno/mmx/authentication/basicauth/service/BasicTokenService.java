/*
 * Retrofit 1 declaration of a form-encoded POST to /oauth2/token that sends the client
 * credentials, user name, password, grant type and scope as fields. The method returns nothing;
 * the parsed BasicTokenResponse or an error arrives through the Callback.
 */
package com.obreno.mmx.authentication.basicauth.service;

import com.obreno.mmx.authentication.basicauth.response.basictoken.BasicTokenResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface BasicTokenService {

    /**
     * Each value goes out under the field name in its annotation, whatever the Java parameter is
     * called.
     */
    @Headers({"Content-Type:application/x-www-form-urlencoded", "accept:application/json"})
    @FormUrlEncoded
    @POST("/oauth2/token")
    void getToken(
            @Field("client_id") String basicClientId,
            @Field("grant_type") String grantType,
            @Field("client_secret") String clientSecret,
            @Field("username") String username,
            @Field("password") String password,
            @Field("scope") String scope,
            Callback<BasicTokenResponse> callback);
}
