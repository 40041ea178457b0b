/*
 * Resolves the vehicle id for a VIN. It first looks for a stored id that is still inside its
 * validity window. If there is none, it gets a CVS token, calls the user-vehicles endpoint and
 * takes the vehicle whose vin matches. A found id is stored with a 24-hour validity and then
 * passed on. Token failures, API failures and a missing match all come back as
 * InteractorResult.Failed. Results arrive only through the callback, so the network path finishes
 * after execute has returned.
 */
package com.obreno.mmx.bigdataconnector.interactors

import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.BDCHttp
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleId
import com.obreno.mmx.bigdataconnector.api.responses.VehicleInformationResponse
import com.obreno.mmx.bigdataconnector.interactors.models.InteractorResult
import com.obreno.mmx.bigdataconnector.models.BDCError
import com.obreno.mmx.bigdataconnector.models.InvalidCauseEnum
import com.obreno.mmx.bigdataconnector.network.provider.IAuthProvider
import com.obreno.mmx.bigdataconnector.network.result.ApiResult
import com.obreno.mmx.bigdataconnector.network.result.TokenResult
import com.obreno.mmx.bigdataconnector.storage.Storage
import com.obreno.mmx.bigdataconnector.utils.extensions.debug
import com.obreno.mmx.bigdataconnector.utils.extensions.verbose
import com.obreno.mmx.bigdataconnector.utils.extensions.warning

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetVehicleIdInteractor(
    private val scope: CoroutineScope,
    private val api: BDCHttp,
    private val cvsProvider: IAuthProvider,
) {

    fun execute(
        vin: String,
        brand: Brand,
        storage: Storage?,
        result: (InteractorResult<String>) -> Unit
    ) {
        verbose("execute", "vin: $vin, brand: $brand")
        // A valid stored id skips the network entirely, and return@execute keeps the token request
        // from also starting. With a null storage this lookup always yields null.
        getVehicleId(vin, storage)?.also {
            result.invoke(InteractorResult.Success(it))
            return@execute
        }
        cvsProvider.getCVSToken {
            when (it) {
                is TokenResult.Failed -> result.invoke(InteractorResult.Failed(it.error))
                is TokenResult.Success -> {
                    // The request runs in scope on Dispatchers.Main, so the callback is invoked on
                    // that dispatcher. If scope is cancelled before the call completes, no result
                    // is delivered.
                    scope.launch(Dispatchers.Main) {
                        val apiResult = api.getUserVehicles(it.token, vin, brand)
                        debug("execute::result", "$apiResult")
                        when (apiResult) {
                            is ApiResult.Failure -> result.invoke(InteractorResult.Failed(apiResult.error))
                            is ApiResult.Success -> {
                                onSuccess(vin, apiResult.response, storage, result)
                            }
                        }
                    }
                }
            }

        }
    }

    private fun onSuccess(
        vin: String,
        response: VehicleInformationResponse,
        vehicleStorage: Storage?,
        result: (InteractorResult<String>) -> Unit
    ) {
        // A missing embedded block counts as an empty list, so it ends in the NO_DATA failure
        // rather than an exception.
        val vehicles = response.embedded?.vehicles ?: arrayListOf()
        // The first entry whose vin equals the requested one wins. Null entries are skipped by the
        // safe call.
        vehicles.find { it?.vin == vin }?.also {
            saveVehicleId(it.id!!, vehicleStorage)
            result.invoke(InteractorResult.Success(it.id))
        } ?: run {
            val error = BDCError.InvalidResponse(InvalidCauseEnum.NO_DATA).also {
                warning("onSuccess", "$it")
            }
            result.invoke(InteractorResult.Failed(error))
        }
    }

    private fun saveVehicleId(vehicleId: String, vehicleStorage: Storage?) {
        debug("saveVehicleId", "id: $vehicleId")
        val calendar: Calendar = Calendar.getInstance()
        // Validity is the save time plus 24 hours: an id saved at 10:00 expires at 10:00 the next
        // day. With a null storage nothing is saved, but the id is still returned to the caller.
        calendar.add(Calendar.HOUR_OF_DAY, 24) //24 hours validity
        vehicleStorage?.saveVehicleId(
            bdVehicleId = BDVehicleId(
                vehicleId = vehicleId,
                validity = calendar.time
            )
        )
    }

    private fun getVehicleId(
        vin: String,
        vehicleStorage: Storage?,
    ): String? {
        debug("getVehicleId", "vin: $vin")
        val bdVehicleId = vehicleStorage?.getVehicleId()
        // The check uses a strict after, so an id whose validity equals the current instant counts
        // as expired. A null entry or a null validity is also treated as absent.
        if (bdVehicleId?.validity?.after(Date()) == true) {
            return bdVehicleId.vehicleId
        }
        return null
    }
}
