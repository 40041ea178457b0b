/*
 * Fetches car associations, service configurations and FDS data for a VIN from a remote service,
 * returning each outcome as an ApiResult. Every method follows the same path: it logs its inputs,
 * runs the service call on the IO dispatcher with the client id from authentManager, the token
 * prefixed with "Bearer ", the transaction id and the brand, and then logs the raw response. It
 * then maps a success to its body and a failure to a UVS error. All calls share one service proxy
 * built at construction, and none depends on another having run first.
 */
package com.obreno.mmx.uvs.api

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.uvs.api.model.CarAssociation
import com.obreno.mmx.uvs.api.model.FDSResponse
import com.obreno.mmx.uvs.api.model.ServiceConfiguration
import com.obreno.mmx.uvs.api.service.UVSService
import com.obreno.mmx.carKey.network.network.NetworkResponse
import com.obreno.mmx.uvs.network.result.ApiResult
import com.obreno.mmx.uvs.utils.extensions.debug
import com.obreno.mmx.uvs.utils.extensions.toUVSError
import com.obreno.mmx.uvs.utils.extensions.verbose

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit

/**
 * The brand is passed unchanged as the last argument of every request and may be null.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
internal class HttpManager(
        private val brand: String?,
        private val authentManager: IAuthentManager,
        restAdapter: Retrofit
) {

    /**
     * Retrofit generates the UVSService implementation from the interface once here, and all three
     * methods reuse it.
     */
    private val service: UVSService = restAdapter.create(UVSService::class.java)

    /**
     * Gets car associations.
     *
     * @param carAssociationId The car association id.
     * @param xTransactionId The transaction id.
     * @return The car associations.
     */
    suspend fun getCarAssociations(
            token: String,
            carAssociationId: String,
            xTransactionId: String
    ): ApiResult<CarAssociation> {
        verbose(this, "getCarAssociations", "carAssociationId: $carAssociationId, xTransactionId: $xTransactionId")
        // withContext moves the blocking network call onto the IO dispatcher and suspends the
        // caller until it returns, so callers may invoke this from the main dispatcher.
        val result = withContext(Dispatchers.IO) {
            service.getCarAssociations(
                    carAssociationId,
                    authentManager.clientId,
                    "Bearer $token",
                    xTransactionId,
                    brand)
        }
        debug(this, "getCarAssociations", "result: $result")
        // The when has no else branch, so Success and Failed must cover every NetworkResponse;
        // adding a subtype would require a branch here and in the other two methods.
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toUVSError())
        }
    }

    /**
     * Gets the services configuration.
     *
     * @param xTransactionId The transaction id.
     * @return The services configuration.
     */
    suspend fun getServicesConfiguration(
            token: String,
            xTransactionId: String,
            services: List<String>
    ): ApiResult<ServiceConfiguration> {
        verbose(this, "getServicesConfiguration", "xTransactionId: $xTransactionId, services: ${services.joinToString(separator = ", ")}")

        val result = withContext(Dispatchers.IO) {
            // The requested services go out as one string joined with ", ", so ["a", "b"] is sent
            // as "a, b".
            service.getServicesConfiguration(
                    authentManager.clientId,
                    services.joinToString(separator = ", "),
                    "Bearer $token",
                    xTransactionId,
                    brand)
        }
        debug(this, "getServicesConfiguration", "result: $result")
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toUVSError())
        }
    }

    /**
     * Gets the FDS for VIN.
     *
     * @param vin The VIN.
     * @param xTransactionId The transaction id.
     * @return The FDS response.
     */
    suspend fun getFDSForVIN(token: String, vin: String, xTransactionId: String): ApiResult<FDSResponse> {
        verbose(this, "getFDSForVIN", "vin: $vin, xTransactionId: $xTransactionId}")

        val result = withContext(Dispatchers.IO) {
            service.getFDSForVIN(
                    vin,
                    authentManager.clientId,
                    "Bearer $token",
                    xTransactionId,
                    brand)
        }

        debug(this, "getFDSForVIN", "result: $result")
        // The mapping is identical to getCarAssociations: the Success body is passed through, and
        // a Failed response is converted with toUVSError.
        return when (result) {
            is NetworkResponse.Success -> ApiResult.Success(result.body)
            is NetworkResponse.Failed -> ApiResult.Failure(result.toUVSError())
        }
    }
}
