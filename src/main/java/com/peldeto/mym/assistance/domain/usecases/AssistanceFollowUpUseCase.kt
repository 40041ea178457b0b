/*
 * Fetches the selected car's assistance status and decides how often to poll for it. invoke reads
 * the selected VIN, looks up the keep-track id stored for that VIN and asks the repository for the
 * assistance. It wraps the outcome in an AssistanceInfoData and passes that to the caller's
 * lambda. getPullingFrequencyTime maps a status id to a polling interval using the RSA statuses
 * held in shared preferences.
 */
package com.peldeto.mym.assistance.domain.usecases

import com.base.data.datasources.boModels.Assistance
import com.base.data.datasources.boModels.AssistanceRsaStatus
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.mym.assistance.domain.entities.AssistanceInfoData
import com.peldeto.mym.assistance.domain.repository.KeepTrackRepository

class AssistanceFollowUpUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository, private val keepTrackRepository: KeepTrackRepository,
                                private val carRepository: CarRepository) {


    suspend operator fun invoke(callbackViewModel: (AssistanceInfoData) -> Unit) {
        val vin = carRepository.getSelectedCarVin()
        // A missing stored id becomes an empty string before the lookup.
        val myId = sharedPreferenceRepository.getIdForKeepTrack(vin).orEmpty()
        keepTrackRepository.getInfoForAssistance(vin, myId, object : CallBackListener<ResultEvent<Assistance>> {
            override fun invoke(result: ResultEvent<Assistance>) {
                val assistanceObjectTransitData = AssistanceInfoData()
                // Only one side is filled: the assistance on success, or the error code and label
                // on failure, with a null code becoming 0 and a null label becoming empty.
                if (result is ResultEvent.Success) {
                    assistanceObjectTransitData.assistance = result.value
                } else if (result is ResultEvent.Failure) {
                    assistanceObjectTransitData.errorCode = result.errorCode ?: 0
                    assistanceObjectTransitData.errorLabel = result.errorLabel ?: ""
                }
                callbackViewModel.invoke(assistanceObjectTransitData)
            }

            override fun onError(error: Failure) {}
        })
    }


    /**
     * Returns 0 for a null status, an empty VIN, the success status, an unknown status id, or a
     * status whose action type is not tracking; the success status also deletes the stored
     * keep-track id for the VIN.
     */
    fun getPullingFrequencyTime(status: String?): Int {
        var pullingFrequencyTime = 0
        status?.let {
            val vin = carRepository.getSelectedCarVin()
            if (vin.isNotEmpty()) {
                if (it.equals("RsaSuccesfull", ignoreCase = true)) {
                    sharedPreferenceRepository.deleteIdForKeepTrack(vin)
                } else {
                    val rsaStatuses = sharedPreferenceRepository.getAssistanceRsaStatuses()
                    var rsaSelectedItem: AssistanceRsaStatus? = null
                    // The loop does not stop at a match, so with duplicate ids the last one wins.
                    for (rsaStatus in rsaStatuses) {
                        if (rsaStatus.id == status) rsaSelectedItem = rsaStatus
                    }
                    rsaSelectedItem?.run {
                        if (actionType == "tracking") pullingFrequencyTime = pullingFrequency
                    }
                }
            }
        }

        return pullingFrequencyTime
    }
}
