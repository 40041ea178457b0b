/*
 * Declares the data operations the find-car feature relies on: stored car location dates,
 * addresses, saving the last location, event bus registration and send-to-nav and CEA eligibility
 * checks.
 */
package com.peldeto.mym.vehicle.domain.repository

import android.location.Address
import com.base.domain.entities.UserCarMYM
import com.peldeto.carprotocol.bta.service.LocationBO

interface FindCarRepository {
    suspend fun getCarLocationDateList() : List<String>
    suspend fun getCountryAddressList(maxResult: Int): List<Address>
    suspend fun getLocationAddress(carLocation: LocationBO?): String?

    fun setLastSavedLocalisation(carLocation: LocationBO?)
    fun registerBus()
    fun unregisterBus()
    fun isCEAEligible(userCarBO: UserCarMYM?): Boolean
    fun isSendToNavEnable() : Boolean
}
