/*
 * Puts two sources behind one repository. The keep-track data source supplies the tracking id and
 * the assistance details, and the eligibility repository answers the O2X check. Each method
 * delegates directly and keeps no state.
 */
package com.peldeto.mym.assistance.data.repositories.impl

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.utils.CallBackListener
import com.peldeto.mym.assistance.data.datasources.KeepTrackDataSource
import com.peldeto.mym.assistance.domain.repository.KeepTrackRepository

class KeepTrackRepositoryImpl(
    private val keepTrackDataSource: KeepTrackDataSource,
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository
) : KeepTrackRepository {
    override suspend fun getIdForKeepTrack(): String {
        return keepTrackDataSource.getIdForKeepTrack()
    }

    override suspend fun getInfoForAssistance(
        vin: String?,
        id: String,
        callback: CallBackListener<ResultEvent<Assistance>>
    ) {
            // Results come only through the callback, and a null vin is forwarded unchanged.
            keepTrackDataSource.getInfoForAssistance(vin, id, callback)
    }

    override fun isO2XEligible() =
        mymUserCarBOEligibilityRepository.isO2XEligible()
}
