/*
 * Retrofit contract for requesting SMS codes, either a regular one or one for resetting a PIN,
 * each sent as a POST without a body, carrying an Authorization header and a client_id query
 * parameter.
 */
package com.peldeto.mmx.authentication.strongauth.service;

import com.peldeto.mmx.authentication.strongauth.GenericCallback;

import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SmsCodeService {

    @Headers("Accept: application/json")
    @POST("/smsCode")
    void getSmsCode(@Header("Authorization") String bearer, @Query("client_id") final String PSAAPPID, final GenericCallback callback);

    /**
     * Same shape as getSmsCode; only the /resetPin path differs.
     */
    @Headers("Accept: application/json")
    @POST("/resetPin")
    void getResetSmsCode(@Header("Authorization") String bearer, @Query("client_id") final String PSAAPPID, final GenericCallback callback);
}
