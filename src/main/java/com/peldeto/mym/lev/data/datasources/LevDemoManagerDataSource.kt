package com.peldeto.mym.lev.data.datasources

import com.base.domain.entities.LRRVehicleInformationMYM

/** The LEV information of the demo mode, kept per VIN in the demo database. */
interface LevDemoManagerDataSource {
    fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM)
    suspend fun getLevVehicleInformation(vin: String): LRRVehicleInformationMYM?
    fun deleteVin(vin: String)
    fun cleanDatabase()
    fun isLevDemoEnabled(): Boolean
}
