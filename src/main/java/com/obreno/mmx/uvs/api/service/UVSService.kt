/*
 * Declares the three GET calls the steps flow makes against the back end: a car association by id,
 * the step configuration of a set of services, and the FDS services of a vin. Each is a suspend
 * call that answers with a NetworkResponse whose error type is left as Any. All three take the
 * same Authorization, transaction id and realm headers, so callers build them once per request.
 */
package com.obreno.mmx.uvs.api.service

import com.obreno.mmx.carKey.network.network.NetworkResponse
import com.obreno.mmx.uvs.api.model.CarAssociation
import com.obreno.mmx.uvs.api.model.FDSResponse
import com.obreno.mmx.uvs.api.model.ServiceConfiguration
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * User vehicle steps endpoints of the CVS back end (base URL: AuthentManager.baseUrl). The realm
 * header carries the brand's introspect name, client_id goes in the query string.
 */
internal interface UVSService {

    /**
     * The id is placed in the URL path. When clientId is null, Retrofit leaves out the client_id
     * query parameter, and it does the same for a null realm header.
     */
    @Headers("Accept:application/json")
    @GET("cvs/v4/mobile/car_associations/{carAssociationId}")
    suspend fun getCarAssociations(
        @Path("carAssociationId") carAssociationId: String,
        @Query("client_id") clientId: String?,
        @Header("Authorization") authorization: String,
        @Header("x-transaction-id") xTransactionId: String,
        @Header("x-introspect-realm") introspect: String?
    ): NetworkResponse<CarAssociation, Any>

    /**
     * The service ids travel as one query string, so the caller joins the list before this call.
     */
    @Headers("Accept:application/json")
    @GET("cvs/v4/mobile/services/configuration")
    suspend fun getServicesConfiguration(
        @Query("client_id") clientId: String?,
        @Query("services") services: String,
        @Header("Authorization") authorization: String,
        @Header("x-transaction-id") xTransactionId: String,
        @Header("x-introspect-realm") introspect: String?
    ): NetworkResponse<ServiceConfiguration, Any>

    /**
     * The vin goes into the path, so Retrofit URL-encodes it like any path value.
     */
    @Headers("Accept:application/json")
    @GET("cvs/v4/mobile/vehicles/{vin}/fds")
    suspend fun getFDSForVIN(
        @Path("vin") vin: String,
        @Query("client_id") clientId: String?,
        @Header("Authorization") authorization: String,
        @Header("x-transaction-id") xTransactionId: String,
        @Header("x-introspect-realm") introspect: String?
    ): NetworkResponse<FDSResponse, Any>
}
