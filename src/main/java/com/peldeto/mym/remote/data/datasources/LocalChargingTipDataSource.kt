/*
 * Declares local storage of charging tips per car type; getChargingTips returns nothing, and the
 * observable is the only member here that exposes tip lists.
 */
package com.peldeto.mym.remote.data.datasources

import com.base.framework.subscription.GenericObservable
import com.peldeto.bouser.mym.bo.ChargingTipBO

interface LocalChargingTipDataSource {
    suspend fun getChargingTips(carType: String)
    fun saveChargingTips(chargingTipBOs: List<ChargingTipBO>, carType: String)
    fun getChargingTipsObservable(): GenericObservable<List<ChargingTipBO>>
    fun deleteChargingTips(carType: String)
}
