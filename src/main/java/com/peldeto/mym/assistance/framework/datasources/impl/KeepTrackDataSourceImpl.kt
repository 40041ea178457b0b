/*
 * Serves keep-track data for the selected car. It reads the keep-track id from shared preferences,
 * keyed by that car's VIN in the local car database. Assistance details come from the back-office
 * source and are delivered through a listener rather than returned.
 */
package com.peldeto.mym.assistance.framework.datasources.impl

import com.base.data.datasources.BoDataSourceV2
import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.utils.CallBackListener
import com.peldeto.mym.assistance.data.datasources.KeepTrackDataSource
import com.peldeto.mym.utilities.SharedPreferencesHelper

class KeepTrackDataSourceImpl(
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val dbCarDataSource: DBCarDataSource,
    private val boDataSourceV2: BoDataSourceV2
) : KeepTrackDataSource {

    private var callback: CallBackListener<ResultEvent<Assistance>>? = null

    override suspend fun getIdForKeepTrack(): String {
        // The id is stored per VIN, so switching the selected car changes the id returned.
        return sharedPreferencesHelper.getIdForKeepTrack(dbCarDataSource.getSelectedCarVin())
    }

    override suspend fun getInfoForAssistance(vin: String?,id: String, callback: CallBackListener<ResultEvent<Assistance>>) {
        // Each call replaces the stored listener, so only the latest one is kept.
        this.callback = callback
        boDataSourceV2.getInfoForAssistance(id, callback)
    }

    override fun getSelectedCar(): UserCarMYM? {
        return dbCarDataSource.getSelectedCar()
    }
}
