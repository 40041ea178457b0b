/*
 * Local store for charging tips that writes through a DAO and delivers reads through one
 * observable instead of return values. getChargingTips posts the DAO's list for a car type to that
 * observable. saveChargingTips inserts each tip and then re-reads the same car type on the IO
 * dispatcher, so observers receive the refreshed list.
 */
package com.peldeto.mym.remote.framework.datasources

import com.base.framework.subscription.GenericObservable
import com.peldeto.bouser.mym.bo.ChargingTipBO
import com.peldeto.bouser.mym.dao.ChargingTipDAO
import com.peldeto.mym.remote.data.datasources.LocalChargingTipDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocalChargingTipDataSourceImpl(private val chargingTipDAO: ChargingTipDAO) :
    LocalChargingTipDataSource {

    private val chargingTipsObservable: GenericObservable<List<ChargingTipBO>> =
        GenericObservable.create<List<ChargingTipBO>>()

    override fun getChargingTipsObservable(): GenericObservable<List<ChargingTipBO>> {
        return chargingTipsObservable
    }

    override suspend fun getChargingTips(carType: String) {
        chargingTipsObservable.postValue(chargingTipDAO.getChargingTips(carType))
    }

    override fun saveChargingTips(
        chargingTipBOs: List<ChargingTipBO>,
        carType: String
    ) {
        // Each tip is copied field by field into a new ChargingTipBO before insertion; the list
        // that map builds is discarded.
        chargingTipBOs.map {
            chargingTipDAO.insertChargingTip(
                ChargingTipBO(
                    id = it.id,
                    vehicle_type = it.vehicle_type,
                    title = it.title,
                    description = it.description,
                    url_label = it.url_label,
                    url = it.url
                )
            )
        }
        // The re-read runs in a new coroutine, so the observable may update after this method has
        // returned.
        CoroutineScope(Dispatchers.IO).launch {
            getChargingTips(carType)
        }
    }

    override fun deleteChargingTips(carType: String) {
        chargingTipDAO.deleteChargingTips(carType)
    }
}
