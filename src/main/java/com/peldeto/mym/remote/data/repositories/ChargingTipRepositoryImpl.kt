/*
 * Keeps charging tips in step between the local store and the back office source, with the locally
 * held list published through the local data source's observable.
 */
package com.peldeto.mym.remote.data.repositories

import com.base.data.datasources.BOChargingTipDataSource
import com.base.data.datasources.CultureConfigurationServiceDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.framework.subscription.GenericObservable
import com.peldeto.bouser.mym.bo.ChargingTipBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.remote.data.datasources.LocalChargingTipDataSource
import com.peldeto.mym.remote.domain.repositories.ChargingTipRepository

class ChargingTipRepositoryImpl(
    private val localChargingTipDataSource: LocalChargingTipDataSource,
    private val boChargingTipDataSource: BOChargingTipDataSource,
    private val cultureConfigurationServiceDataSource: CultureConfigurationServiceDataSource,
    private val sharedPreferenceDataSource: SharedPreferenceDataSource,
) :
    ChargingTipRepository {

    /**
     * Runs in a fixed order: an optional local load, then recording the current country as the
     * last culture, then the remote fetch and save.
     */
    override suspend fun getChargingTips(carType: String) {
        MyMLogger.d("Get Charging Tips")
        // Local tips are only loaded while the saved country matches the last culture
        if (sharedPreferenceDataSource.getLastCulture() == cultureConfigurationServiceDataSource.getSavedCountry()) {
            localChargingTipDataSource.getChargingTips(carType)
        }
        // Written after the comparison, so the next call compares against this country; for
        // example, last culture "FR" and saved country "DE" skips the local load now and stores
        // "DE".
        sharedPreferenceDataSource.setLastCulture(cultureConfigurationServiceDataSource.getSavedCountry())
        // A null result from the back office leaves local data untouched; a non-null list, even an
        // empty one, is saved for this car type.
        val chargingTips = boChargingTipDataSource.getChargingTips(carType)
        chargingTips?.let { localChargingTipDataSource.saveChargingTips(it, carType) }
    }

    override fun deleteChargingTips(carType: String) {
        localChargingTipDataSource.deleteChargingTips(carType)
    }

    override fun getChargingTipsObservable(): GenericObservable<List<ChargingTipBO>> {
        return localChargingTipDataSource.getChargingTipsObservable()
    }
}
