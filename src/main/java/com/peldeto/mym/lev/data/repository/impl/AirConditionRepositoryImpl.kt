/*
 * Adapts the air-conditioning data source to the domain repository. Bus registration is passed
 * straight through, and the data source's result events are unwrapped, so callers receive plain
 * vehicle information rather than a ResultEvent.
 */
package com.peldeto.mym.lev.data.repository.impl

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.peldeto.mym.lev.data.datasources.AirConditionDataSource
import com.peldeto.mym.lev.domain.repository.AirConditionRepository

class AirConditionRepositoryImpl(private val airConditionDataSource: AirConditionDataSource) : AirConditionRepository {

    /**
     * Only successful results reach the callback, as the vehicle information they carry.
     */
    override suspend fun getInfoRemoteSuccessEvent(callback: (LRRVehicleInformationMYM) -> Unit) {
        // Any result that is not a Success is dropped here, so a failure never reaches the
        // caller's callback.
        airConditionDataSource.getInfoRemoteSuccessEvent { result ->
            if (result is ResultEvent.Success) callback(result.value)
        }
    }

    override fun registerBus() = airConditionDataSource.registerBus()

    override fun unregisterBus() = airConditionDataSource.unregisterBus()
}
