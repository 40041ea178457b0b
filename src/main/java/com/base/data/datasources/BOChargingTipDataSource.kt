/*
 * Suspending lookup of ChargingTipBO entries for a car type; the list may be null.
 */
package com.base.data.datasources

import com.peldeto.bouser.mym.bo.ChargingTipBO

interface BOChargingTipDataSource {
    suspend fun getChargingTips(carType: String): List<ChargingTipBO>?
}
