/*
 * Turns calls to a Retrofit-built vehicle-status service into ApiResult values. Each suspend
 * method logs its inputs, runs the request on the IO dispatcher, and logs the raw NetworkResponse.
 * It then maps Success to ApiResult.Success carrying the body, and Failed to ApiResult.Failure
 * through toBDCError. The clientId is shared by both calls, while the caller supplies a fresh
 * token for each one.
 */
package com.obreno.mmx.bigdataconnector.api

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.responses.VehicleInformationResponse
import com.obreno.mmx.bigdataconnector.api.responses.VehicleStatusResponse
import com.obreno.mmx.bigdataconnector.api.services.BDVehicleStatusService
import com.obreno.pims.authentUI.network.network.NetworkResponse
import com.obreno.mmx.bigdataconnector.network.result.ApiResult
import com.obreno.mmx.bigdataconnector.utils.extensions.toIntrospect
import com.obreno.mmx.bigdataconnector.utils.extensions.debug
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose
import com.obreno.mmx.bigdataconnector.utils.extensions.toBDCError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

class BDCHttp(
    private val clientId: String,
    restAdapter: Retrofit
) {
    /**
     * The trailing space makes concatenation produce "Bearer <token>" for the authorization
     * argument.
     */
    private val BEARER = "Bearer "

    /**
     * Built once per instance from the supplied Retrofit adapter and reused by both requests.
     */
    private val service: BDVehicleStatusService = restAdapter.create(
        BDVehicleStatusService::class.java
    )

    suspend fun getUserVehicles(cvsToken: String, vin: String, brand: Brand): ApiResult<VehicleInformationResponse> {
        verbose("getUserVehicles", "vin: $vin, brand: $brand")
        // withContext suspends the caller until the request finishes on the IO dispatcher.
        val result = withContext(Dispatchers.IO) {
            service.getUserListVehicle(
                clientId,
                "0-",
                "60",
                "fr-FR",
                brand.toIntrospect(),
                "${BEARER}$cvsToken"
            )
        }
        debug("getUserVehicles::result", result.toString())
        // There is no else branch, so a new NetworkResponse subtype would stop this when from
        // compiling until it is handled here.
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toBDCError())
        }
    }

    suspend fun getVehicleStatus(cvsToken: String, id: String, brand: Brand): ApiResult<VehicleStatusResponse> {
        verbose("getVehicleStatus", "id: $id, brand: $brand")
        val result = withContext(Dispatchers.IO) {
            service.getVehicleStatus(
                id,
                clientId,
                brand.toIntrospect(),
                "$BEARER$cvsToken"
            )
        }
        debug("getVehicleStatus::result", result.toString())
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toBDCError())
        }
    }
}
