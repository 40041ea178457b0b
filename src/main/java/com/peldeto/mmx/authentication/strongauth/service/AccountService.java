/*
 * Retrofit contract that deletes the user's account with a POST to /account/delete.
 */
package com.peldeto.mmx.authentication.strongauth.service;

import com.peldeto.mmx.authentication.strongauth.GenericCallback;

import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Account Service API contract
 *
 * @see retrofit.RestAdapter
 * @see retrofit.Callback
 *
 */
public interface AccountService {

    /**
     * The bearer value is written unchanged into the Authorization header, and the server's reply
     * comes back through the callback.
     */
    @Headers("Accept: application/json")
    @POST("/account/delete")
    void revokeAccount(@Header("Authorization") String bearer, @Query("client_id") final String PSAAPPID, final GenericCallback callback);
}
