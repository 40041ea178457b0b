package com.obreno.mmx.bigdataconnector.api.services

import com.obreno.mmx.bigdataconnector.api.responses.VehicleInformationResponse
import com.obreno.mmx.bigdataconnector.api.responses.VehicleStatusResponse
import com.obreno.pims.authentUI.network.network.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Vehicle data requests of BDCHttp (paths relative to the base URL of the authentication
 * manager).
 */
interface BDVehicleStatusService {

    /** The user's vehicles, one page (index range and page size) in the given locale. */
    @GET("user/vehicles")
    suspend fun getUserListVehicle(
        @Query("client_id") clientId: String,
        @Query("indexRange") indexRange: String,
        @Query("pageSize") pageSize: String,
        @Header("Accept-Language") locale: String,
        @Header("x-introspect-realm") introspect: String,
        @Header("Authorization") authorization: String
    ): NetworkResponse<VehicleInformationResponse, Any>

    /** Last known status (energy, charging, preconditioning, doors) of the vehicle with this id. */
    @GET("user/vehicles/{id}/status")
    suspend fun getVehicleStatus(
        @Path("id") id: String,
        @Query("client_id") clientId: String,
        @Header("x-introspect-realm") introspect: String,
        @Header("Authorization") authorization: String
    ): NetworkResponse<VehicleStatusResponse, Any>
}
