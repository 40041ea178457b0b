/*
 * Builds interactors that all share one coroutine scope, HTTP client and CVS provider, so their
 * requests are tied to the same scope's lifetime.
 */
package com.obreno.mmx.bigdataconnector.interactors

import com.obreno.mmx.bigdataconnector.api.BDCHttp
import com.obreno.mmx.bigdataconnector.network.provider.CVSProvider
import com.obreno.mmx.bigdataconnector.storage.Storage

import kotlinx.coroutines.CoroutineScope

internal class InteractorsFactory(
    private val scope: CoroutineScope,
    private val api: BDCHttp,
    private val cvsProvider: CVSProvider,
) {
    /**
     * Each call creates a new GetVehicleIdInteractor through vehicleId(). The same storage is
     * passed in as the cache.
     */
    fun levInformation(storage: Storage?): GetVehicleAllInformations {
        return GetVehicleAllInformations(
            scope = scope,
            vehicleIdInteractor = vehicleId(),
            cache = storage,
            api = api,
            cvsProvider = cvsProvider
        )
    }

    fun vehicleId(): GetVehicleIdInteractor {
        return GetVehicleIdInteractor(
            scope = scope,
            api = api,
            cvsProvider = cvsProvider,
        )
    }
}
