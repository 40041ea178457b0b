/*
 * The repository contract that the LEV use cases call. Reads by VIN suspend and return null when
 * nothing is found, while refreshData returns nothing itself and answers later through its
 * callback with a ResultEvent success or failure.
 */
package com.peldeto.mym.lev.domain.repository

import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM

/**
 * The LEV (electric vehicle) information of the cars, from the demo or the remote source.
 */
interface LevRepository {
    fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM)
    suspend fun getLevVehicleInformation(vin: String): LRRVehicleInformationMYM?
    fun refreshData(force: Boolean, callback: (result: ResultEvent<LRRVehicleInformationMYM>) -> Unit)
    fun deleteVin(vin: String)
    fun cleanDatabase()
    /**
     * The result is nullable, so callers must handle a user and car with no contract of that type.
     */
    fun getUserContract(userEmail: String, vin: String, userContractType: String): UserContractBOMyM?
    fun isLevDemoEnabled(): Boolean
    fun getNextPrecondFromPrecondInfo(lRRPrecondInformationMYM: LRRPrecondInformationMYM?): String
}
