/*
 * Callback receiving the user's chosen contract, with an optional expiry value, or a chosen
 * connected service.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO

interface OnServiceSelectedListener {
    fun onContractSelected(contractToUse: UserContractBOMyM?, expiredIn: Long?)
    fun onServiceSelected(service: ServicesConnectedBO)
}
