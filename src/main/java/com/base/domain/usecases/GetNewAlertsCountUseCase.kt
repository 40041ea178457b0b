/*
 * Fetches the alert list, returns its new-alert count and syncs the selected car's mileage from it
 * along the way; it can also mark the alert list as viewed in shared preferences.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.AlertsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository

class GetNewAlertsCountUseCase(
    private val alertsRepository: AlertsRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val carRepository: CarRepository
) {
    suspend fun getNewAlertCount(): Int? {
        return when (val event = alertsRepository.getAlertsList()) {
            is ResultEvent.Success -> {
                val getAlertsValue = event.value
                // Only mileage entries whose VIN matches the selected car update it, and a missing
                // mileage value passes null to updateMileage.
                if (getAlertsValue?.isMileageUpdated == true) {
                    getAlertsValue.updatedMileages.forEach {
                        if (carRepository.getSelectedCarVin() == it.vin)
                            carRepository.updateMileage(it.mileageList.value?.toInt()?.toLong())
                    }
                }
                getAlertsValue?.newAlertsCount
            }
            is ResultEvent.Failure -> {
                // A failed fetch reports zero, whereas a success with a null value yields null.
                0
            }
        }
    }

    fun setAlertListViewed() {
        sharedPreferenceRepository.setAlertListViewed(true)
    }
}
