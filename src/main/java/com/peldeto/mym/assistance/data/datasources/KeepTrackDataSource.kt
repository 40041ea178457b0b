package com.peldeto.mym.assistance.data.datasources

import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.utils.CallBackListener

/** The follow-up of a running assistance request: its id, its state at the back office, and the car. */
interface KeepTrackDataSource {
    suspend fun getIdForKeepTrack(): String
    suspend fun getInfoForAssistance(vin: String?, id: String, callback: CallBackListener<ResultEvent<Assistance>>)
    fun getSelectedCar(): UserCarMYM?
}
