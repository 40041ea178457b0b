package com.base.domain.repository

import com.base.data.datasources.boModels.ContractV2
import com.base.domain.entities.ConnectedServiceType
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.peldeto.bouser.mym.bo.UserContractMergeBO

/**
 * interface for managing the user contracts.
 */
interface ContractRepository {

    /**
     * this method is used to delete the user subscription based on user and vin
     *
     * @param vin : vehicleIdentificationNumber
     *
     */
    suspend fun deleteByUserAndVIN(vin:String)

    /**
     * get the subscription by service type
     *
     * @param withType : type of connected serive (ex. MapCare)
     * @return [ UserContractBOMyM] mapped if present
     *
     */
    suspend fun getContractForService(withType: ConnectedServiceType): UserContractBOMyM?

    /**
     *  this method is used to get user contract by type.
     *
     * @param type : String
     * @param vin : vehicle Identification Number
     * @return [UserContractBOMyM] mapped if present
     *
     */
    fun getUserContractByType(type:String, vin:String): UserContractBOMyM?

    /**
     * this mehtod is used to get the user contracts
     * @param vin: vehicle identification number
     * @param refreshSamsCache: SAMS cache refresh value
     * @return Result of response which contains ContractV2
     *
     */
    suspend fun getUserContracts(vin:String, refreshSamsCache :Int): ResultEvent<ContractV2>


    /**
     * this method is used to add the user contracts
     * @param contractList : List<UserContractMergeBO>
     *
     */
    suspend fun insertOrUpdate(contractList:List<UserContractMergeBO>)
}
