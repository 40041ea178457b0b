/*
 * Wraps the Retrofit CarKeyService so callers get an ApiResult instead of a raw NetworkResponse.
 * Each suspend method logs its inputs, runs the service call on Dispatchers.IO, logs the raw
 * result, then maps Success to ApiResult.Success and Failed to ApiResult.Failure through
 * toCarKeyError. The clientId and brand given at construction go with every request.
 */
package com.obreno.mmx.carKey.api

import com.obreno.mmx.carKey.api.model.CarKeyResponse
import com.obreno.mmx.carKey.api.model.CheckCarKeyResponse
import com.obreno.mmx.carKey.api.services.CarKeyService
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.network.network.NetworkResponse
import com.obreno.mmx.carKey.network.result.ApiResult
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.toCarKeyError
import com.obreno.mmx.carKey.utils.extensions.verbose
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

internal class HttpManager(private val clientId: String, private val brand: String, restAdapter: Retrofit) {
    /**
     * Built once per manager, and both methods share this service instance.
     */
    private val service = restAdapter.create(CarKeyService::class.java)

    suspend fun checkCarKeyForVin(
        token: String?,
        vin: String?,
        xTransactionId: String?
    ): ApiResult<CheckCarKeyResponse> {
        verbose("checkCarKeyForVin", "vin: $vin, xTransactionId: $xTransactionId")
        val result = withContext(Dispatchers.IO){
            // The token goes to the service with a "Bearer " prefix; the other values are passed
            // as given.
            service.checkCarKey(vin, clientId, "Bearer $token", xTransactionId, brand)
        }
        debug("checkCarKeyForVin::result",result.toString())
        // The when covers both NetworkResponse cases and needs no else branch.
        return when(result){
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toCarKeyError())
        }
    }

    suspend fun getCarKey(
        token: String?,
        carData: String?,
        xTransactionId: String?
    ): ApiResult<CarKeyResponse> {
        verbose("getCarKey", "xTransactionId: $xTransactionId, carData: $carData")
        // A null carData leaves body null, with no empty JSON body built; otherwise the string's
        // UTF-8 bytes are sent as application/json.
        val body = carData?.toByteArray()?.toRequestBody("application/json".toMediaType())
        val result = withContext(Dispatchers.IO){
            service.getCarKey(clientId, "Bearer $token", xTransactionId, brand, body)
        }
        debug("getCarKey::result",result.toString())
        return when(result){
            is NetworkResponse.Success -> {
                // A response without result or vin means the caller is not the owner
                if(result.body.vin == null || result.body.result == null)
                    // This return leaves getCarKey at once, so a successful response with, say,
                    // vin = null becomes Failure(OwnerError), not Success.
                    return ApiResult.Failure(CarKeyError.OwnerError)
                ApiResult.Success(result.body)
            }
            is NetworkResponse.Failed -> ApiResult.Failure(result.toCarKeyError())
        }
    }
}
