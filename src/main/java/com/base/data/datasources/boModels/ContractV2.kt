package com.base.data.datasources.boModels

import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.bouser.mym.impl.service.ConversionBOHelper
import com.peldeto.bouser.mym.rest.mapping.ContractServiceInfo

/**
 * The user's contracts for one vehicle (back-office API v2), grouped by source; a source missing
 * from the JSON is null. ContractUseCase turns each entry into a UserContractMergeBO.
 */
data class ContractV2(
    val bta: List<ContractServiceInfo?>? = null,
    val services: List<ContractServiceInfo?>? = null,
    val nac: List<ContractServiceInfo?>? = null,
    val club: List<ContractServiceInfo?>? = null,
    val flexiLease: List<FlexiLease?>? = null,
    val remoteLev: List<ContractServiceInfo?>? = null,
    val raccess: List<ContractServiceInfo?>? = null,
    val tmts: List<ContractServiceInfo?>? = null,
    val dscp: List<ContractServiceInfo?>? = null
)

/** The contract of this entry for the given car and user (ConversionBOHelper's mapping). */
fun ContractServiceInfo.toUserContractMergeBO(vin: String, userEmail: String): UserContractMergeBO? =
    ConversionBOHelper.toUserContractBO(vin, userEmail, this)
