/*
 * Fetches a vehicle's full status for a VIN and brand through a chain of callbacks. It first
 * obtains a token from the auth provider, then resolves the vehicle id through the id interactor,
 * passing the optional cache. It then calls the status API on the main dispatcher and converts the
 * response to BDVehicleInformation. The result is stored in the cache when one is present, and
 * success or the stage's error is reported through the callback.
 */
package com.obreno.mmx.bigdataconnector.interactors

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.BDCHttp
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.api.responses.VehicleStatusResponse
import com.obreno.mmx.bigdataconnector.interactors.models.InteractorResult
import com.obreno.mmx.bigdataconnector.network.provider.IAuthProvider
import com.obreno.mmx.bigdataconnector.network.result.ApiResult
import com.obreno.mmx.bigdataconnector.network.result.TokenResult
import com.obreno.mmx.bigdataconnector.storage.Storage
import com.obreno.mmx.bigdataconnector.utils.extensions.debug
import com.obreno.mmx.bigdataconnector.utils.extensions.toModel
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetVehicleAllInformations(
    val scope: CoroutineScope,
    val vehicleIdInteractor: GetVehicleIdInteractor,
    val cache: Storage?,
    val api: BDCHttp,
    private val cvsProvider: IAuthProvider
) {

    fun execute(vin: String, brand: Brand, result: (InteractorResult<BDVehicleInformation>) -> Unit) {
        verbose("execute", "vin: $vin, brand: $brand")

        // Everything below runs inside the provider's callback, so the result arrives
        // asynchronously.
        cvsProvider.getCVSToken { cvsResult ->
            debug("execute::cvsResult", "vin: $vin, brand: $brand")

            // Only a successful token lets the id lookup run; the same token is later sent to the
            // status API.
            if (cvsResult is TokenResult.Success) {
                vehicleIdInteractor.execute(vin, brand, cache) { vehicleResult ->
                    if (vehicleResult is InteractorResult.Success) {
                        // fetchApi suspends, so it needs a coroutine; launching on Main also makes
                        // the result callback run there.
                        scope.launch(Dispatchers.Main) {
                            fetchApi(cvsResult.token, vin, vehicleResult.response, brand, result)
                        }
                    } else if (vehicleResult is InteractorResult.Failed) {
                        result(InteractorResult.Failed(vehicleResult.error))
                    }
                }
            } else if (cvsResult is TokenResult.Failed) {
                result(InteractorResult.Failed(cvsResult.error))
            }
        }

    }

    /**
     * This is internal and suspending so it can be called directly with a known token and id,
     * bypassing the lookups.
     */
    internal suspend fun fetchApi(
        cvsToken: String,
        vin: String,
        id:String,
        brand: Brand,
        function: (InteractorResult<BDVehicleInformation>) -> Unit
    ) {
        debug("fetchApi", "id: $id, brand: $brand")
        val networkResult = api.getVehicleStatus(cvsToken, id, brand)
        debug("fetchApi::result", networkResult.toString())

        if (networkResult is ApiResult.Success<*>) {
            // A successful response is cast to VehicleStatusResponse, and the VIN, rather than the
            // id, is passed into the model conversion.
            val vehicleInformation = (networkResult.response as VehicleStatusResponse).toModel(vin).getBDVehicleInformation()
            // With a null cache the save is skipped but success is still reported.
            cache?.saveVehicleInformation(vehicleInformation)
            function(InteractorResult.Success(vehicleInformation))
        } else if (networkResult is ApiResult.Failure) {
            function(InteractorResult.Failed(networkResult.error))
        }
    }
}
