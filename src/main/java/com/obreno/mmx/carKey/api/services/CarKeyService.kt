package com.obreno.mmx.carKey.api.services

import com.obreno.mmx.carKey.api.model.CarKeyResponse
import com.obreno.mmx.carKey.api.model.CheckCarKeyResponse
import com.obreno.mmx.carKey.network.network.NetworkResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Car key endpoints of the CVS back end (base URL: AuthentManager.baseUrl). The realm header
 * carries the brand's introspect name, client_id goes in the query string.
 */
internal interface CarKeyService {

    /**
     * Car titles of the user for a VIN, with their car key state.
     */
    @Headers("Accept:application/json")
    @GET("cvs/v4/mobile/cartitles")
    suspend fun checkCarKey(
        @Query("vin") vin: String?,
        @Query("client_id") clientId: String,
        @Header("Authorization") authorization: String,
        @Header("x-transaction-id") xTransactionId: String?,
        @Header("x-introspect-realm") introspect: String
    ): NetworkResponse<CheckCarKeyResponse, Any>

    /**
     * Sends the car data read from the vehicle; the answer holds the security code of the car key.
     */
    @Headers("Accept:application/json")
    @POST("cvs/v4/mobile/carkeys")
    suspend fun getCarKey(
        @Query("client_id") clientId: String,
        @Header("Authorization") authorization: String,
        @Header("x-transaction-id") xTransactionId: String?,
        @Header("x-introspect-realm") introspect: String,
        @Body carData: RequestBody?
    ): NetworkResponse<CarKeyResponse, Any>
}
