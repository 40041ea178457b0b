package com.peldeto.mym.lev.data.datasources

import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent

/** The LEV information of the selected car from the remote service (read, refreshed, kept). */
interface LevRemoteServiceManagerDataSource {
    fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM)
    suspend fun getLevVehicleInformation(): LRRVehicleInformationMYM?
    fun refreshData(force: Boolean, callback: (result: ResultEvent<LRRVehicleInformationMYM>) -> Unit)
    fun getNextPrecondFromPrecondInfo(lRRPrecondInformationMYM: LRRPrecondInformationMYM?): String
}
