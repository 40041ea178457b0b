/*
 * Retrofit declaration of the brand token GET, resolved against the adapter's base URL. Its
 * NetworkResponse return type needs a matching call adapter registered on that Retrofit instance.
 */
package com.obreno.pims.authentUI.api.customer.service

import com.obreno.pims.authentUI.api.customer.response.CustomerAtResponse
import com.obreno.pims.authentUI.network.network.NetworkResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

internal interface CustomerService {

    @Headers("Accept:application/json")
    @GET("cvs/v4/brandid_token")
    suspend fun getToken(
        @Header("Authorization") authorization: String,
        @Header("x-introspect-realm") introspect: String,
        @Query("client_id") clientId: String
    ): NetworkResponse<CustomerAtResponse, Any>
}
