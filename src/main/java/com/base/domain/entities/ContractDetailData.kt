/*
 * Bundles a connected-services object and a contract, both nullable and null by default, with a
 * flag that defaults to false.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO

data class ContractDetailData(
    var servicesConnectedBO: ServicesConnectedBO? = null,
    var contract: UserContractBOMyM? = null,
    var isSamsEnabled: Boolean = false)
