/*
 * Retrofit interface that POSTs a UserVehicleData body as JSON, with a client_id query parameter,
 * to a token endpoint and hands the parsed YesTokenFromLocalResponse to the given Callback
 * asynchronously.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.api;

import com.peldeto.mmx.car.protocol.smartapps.cea.api.model.UserVehicleData;
import com.peldeto.mmx.car.protocol.smartapps.cea.api.model.YesTokenFromLocalResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface YesTokenFromLocal {



    /**
     * Older v2 route, sent with no Authorization header; both overloads share one Java name and
     * differ only by the leading token parameter.
     */
    @Deprecated
    @Headers("Content-Type:application/json")
    @POST("/connectedcar/v2/cea/infotainment/token")
    void getYesTokenFromLocal( @Body UserVehicleData userVehicleData, @Query("client_id") String clientId, Callback<YesTokenFromLocalResponse> response);

    @Headers("Content-Type:application/json")
    @POST("/connectedcar/v3/cea/infotainment/token")
    void getYesTokenFromLocal(@Header("Authorization") String token, @Body UserVehicleData userVehicleData, @Query("client_id") String clientId, Callback<YesTokenFromLocalResponse> response);
}
