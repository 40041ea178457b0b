package com.peldeto.mym.lev.domain.repository

import com.base.domain.entities.LRRVehicleInformationMYM

/**
 * The vehicle information pushed after a remote air-conditioning command, while registered.
 */
interface AirConditionRepository {
    suspend fun getInfoRemoteSuccessEvent(callback: (LRRVehicleInformationMYM) -> Unit)
    fun registerBus()
    fun unregisterBus()
}
