/*
 * Reads and writes user contracts. Lookups and bulk saves go through DBUserDataSource, the
 * selected car's VIN comes from DBCarDataSource, and the remote contract fetch goes through
 * BoContractDataSource. getContractForService maps a service type to a contract code string and
 * looks that code up for the selected car, while getUserContractByType takes the code and VIN
 * directly.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BoContractDataSource
import com.base.data.datasources.boModels.ContractV2
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.ConnectedServiceType
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.ContractRepository
import com.peldeto.bouser.mym.bo.UserContractMergeBO

class ContractRepositoryImpl(
    private val dbCarDataSource: DBCarDataSource,
    private val dbUserDataSource : DBUserDataSource,
    private val boContractDataSource: BoContractDataSource
    ) : ContractRepository {

    override suspend fun getContractForService(withType: ConnectedServiceType): UserContractBOMyM? {
        // The VIN is read before the type check, so it is fetched even for VehicleData, which then
        // returns null without a lookup.
        val vin  = dbCarDataSource.getSelectedCarVin()
        // Codes are passed to getUserContract exactly as written. For example, NavCoZar becomes
        // "NAVCOZAR" and is looked up with the selected VIN, while Dscp alone maps to a lowercase
        // code.
        val code = when(withType){
            ConnectedServiceType.NavCo -> "NAVCO"
            ConnectedServiceType.NavCoZar -> "NAVCOZAR"
            ConnectedServiceType.Zar -> "ZAR"
            ConnectedServiceType.Dimbo -> "DIMBO"
            ConnectedServiceType.tmts -> "TMTS"
            ConnectedServiceType.RLev -> "REMOTELEV"
            ConnectedServiceType.Raccess -> "RACCESS"
            ConnectedServiceType.Dscp -> "dscp"
            ConnectedServiceType.VehicleData -> return null
        }
        return dbUserDataSource.getUserContract(vin, code)
    }

    override suspend fun getUserContracts(
        vin: String,
        refreshSamsCache: Int
    ): ResultEvent<ContractV2> =
        boContractDataSource.getContracts(vin, refreshSamsCache)

    override suspend fun deleteByUserAndVIN(vin: String) {
        dbUserDataSource.deleteByUserAndVIN(vin)
    }

    override fun getUserContractByType(type: String, vin: String): UserContractBOMyM? {
       return dbUserDataSource.getUserContract(vin, type)
    }

    override suspend fun insertOrUpdate(contractList: List<UserContractMergeBO>) {
        dbUserDataSource.insertOrUpdate(contractList)
    }
}
