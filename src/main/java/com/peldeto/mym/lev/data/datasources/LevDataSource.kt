/*
 * Declares the storage contract for vehicle information: a synchronous save and a suspending
 * lookup by vin.
 */
package com.peldeto.mym.lev.data.datasources

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

interface LevDataSource {
    fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformation)
    suspend fun getLevVehicleInformation(vin: String): LRRVehicleInformation?
}
