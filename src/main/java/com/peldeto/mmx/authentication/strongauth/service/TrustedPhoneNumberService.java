/*
 * Retrofit contract for the account's trusted phone number: reading it, setting or validating it
 * with an SMS one-time password, requesting a code and deleting it. Every call sends the caller's
 * Authorization value and a client_id, and its reply comes back through a callback.
 */
package com.peldeto.mmx.authentication.strongauth.service;

import com.peldeto.mmx.authentication.strongauth.GenericCallback;
import com.peldeto.mmx.authentication.strongauth.service.responses.TrustedPhoneNumber;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

/**
 * strong auth service API definition
 * ! please don't write any retrofit annotation on a field !
 */
public interface TrustedPhoneNumberService {


    /**
     * Only this call types its callback with TrustedPhoneNumber; all the others use
     * GenericCallback without a type argument.
     */
    @GET("/trustedPhoneNumber")
    @Headers("Accept: application/json")
    void getTrustedPhoneNumber(@Header("Authorization") String bearer, @Query("client_id") final String PSAAPPID, final GenericCallback<TrustedPhoneNumber> callback);


    /**
     * PUT and POST go to the same path, and both carry the one-time password in the 2fa-otp
     * header. The TypedInput body is sent as given, so the caller must encode it as JSON to match
     * the declared content-type.
     */
    @Headers({"Accept: application/json", "content-type: application/json"})
    @PUT("/trustedPhoneNumber")
    void updateTrustedPhoneNumber(@Header("Authorization") String bearer, @Header("2fa-otp") final String otp, @Query("client_id") final String PSAAPPID, @Body final TypedInput body, final GenericCallback callback);


    @Headers({"Accept: application/json", "content-type: application/json"})
    @POST("/trustedPhoneNumber")
    void validatePhoneNumber(@Header("Authorization") String bearer, @Header("2fa-otp") final String otp, @Query("client_id") final String PSAAPPID, @Body final TypedInput body, final GenericCallback callback);


    /**
     * Sends a body but no 2fa-otp header, unlike the other two calls that have a body.
     */
    @Headers({"Accept: application/json", "content-type: application/json"})
    @POST("/trustedPhoneNumber/smsCode")
    void getSmsCode(@Header("Authorization") String bearer, @Query("client_id") final String PSAAPPID, @Body final TypedInput body, final GenericCallback callback);


    @Headers("Accept: application/json")
    @POST("/trustedPhoneNumber/delete")
    void deletedTrustedPhoneNumber(@Header("Authorization") String bearer, @Query("client_id") final String PSAAPPID, final GenericCallback callback);

}
