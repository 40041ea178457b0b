package com.peldeto.mym.lev.framework.datasources.impl

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.peldeto.mym.lev.data.datasources.LevDataSource

/**
 * Keeps the latest LEV information of each car, by VIN, for the life of the process.
 */
class LevDataSourceImpl : LevDataSource {

    private val informationByVin = mutableMapOf<String, LRRVehicleInformation>()

    /**
     * Information without a VIN cannot be read back, so it is not kept.
     */
    override fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformation) {
        val vin = levVehicleInformation.vin ?: return
        synchronized(informationByVin) { informationByVin[vin] = levVehicleInformation }
    }

    override suspend fun getLevVehicleInformation(vin: String): LRRVehicleInformation? =
        synchronized(informationByVin) { informationByVin[vin] }
}
