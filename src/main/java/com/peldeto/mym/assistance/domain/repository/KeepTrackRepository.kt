/*
 * Declares data access for following an assistance request: a callback-based lookup by VIN and id,
 * a keep-track id fetch and an eligibility check.
 */
package com.peldeto.mym.assistance.domain.repository

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

interface KeepTrackRepository {
    suspend fun getInfoForAssistance(
        vin: String?,
        id: String,
        callback: CallBackListener<ResultEvent<Assistance>>
    )

    suspend fun getIdForKeepTrack(): String

    fun isO2XEligible(): Boolean
}
