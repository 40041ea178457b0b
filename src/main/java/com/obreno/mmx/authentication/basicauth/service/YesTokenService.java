/*
 * Retrofit 1 declaration that POSTs a UserVehicleData body as JSON, with an Authorization header
 * and a client_id query parameter, and delivers a YesTokenResponse asynchronously through the
 * callback.
 */
package com.obreno.mmx.authentication.basicauth.service;

import com.obreno.mmx.authent.model.UserVehicleData;
import com.obreno.mmx.authentication.basicauth.response.yestoken.YesTokenResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface YesTokenService {

    /**
     * basicToken is sent exactly as passed.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/connectedcar/v2/cea/infotainment/token")
    void getYesToken(@Header("Authorization") String basicToken, @Body UserVehicleData userVehicleData, @Query("client_id") String clientId, Callback<YesTokenResponse> callback);

}
