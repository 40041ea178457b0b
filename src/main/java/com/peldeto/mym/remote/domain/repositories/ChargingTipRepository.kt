/*
 * Declares the charging-tip data contract: an observable tip list, plus suspend fetching and
 * deletion keyed by car type.
 */
package com.peldeto.mym.remote.domain.repositories

import com.base.framework.subscription.GenericObservable
import com.peldeto.bouser.mym.bo.ChargingTipBO

interface ChargingTipRepository {
    fun getChargingTipsObservable(): GenericObservable<List<ChargingTipBO>>
    suspend fun getChargingTips(carType: String)
    fun deleteChargingTips(carType: String)
}
