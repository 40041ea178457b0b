package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.carprotocol.bta.service.LocationBO

class CheckLastMileGuidanceVisibilityUseCase(
    val sharedPreferenceRepository: SharedPreferenceRepository,
    val carRepository: CarRepository
) {

    suspend operator fun invoke(destinationBO: LocationBO?): Boolean {
        return checkLastMileGuidanceVisibility(destinationBO)
    }

    /**
     * Returns whether the check is displayed for the selected car's destination time while that
     * time is under one hour old. Once it is older, the stored state is cleared and false is
     * returned.
     */
    private suspend fun checkLastMileGuidanceVisibility(destinationBO: LocationBO?): Boolean {
        // Check if less than 1 hour has passed since the destination time
        val oneHourInMillis = 60 * 60 * 1000 // 1 hour in milliseconds
        val currentTime = System.currentTimeMillis()
        // A missing date becomes 0, so the age is the whole current epoch time and the else branch
        // clears the state.
        val destinationTime = destinationBO?.date?.time ?: 0L

        // Example: a destination 30 minutes old gives 1,800,000 < 3,600,000, so the stored flag is
        // read. A future date gives a negative age, which also counts as recent.
        return if ((currentTime - destinationTime) < oneHourInMillis) {
            // Fetch logic from SharedPreferenceRepository
            sharedPreferenceRepository.isCheckDisplayed(
                carRepository.getSelectedCar()?.vin,
                destinationBO?.date?.time
            )
        } else {
            // Time greater than 1 hour, clean check display logic
            clearCheckDisplay(carRepository.getSelectedCar()?.vin, destinationBO?.date?.time)
            false
        }
    }

    private suspend fun clearCheckDisplay(vin: String?, destinationTime: Long?) {
        // Implementation to clean check display logic in the repository
        sharedPreferenceRepository.clearCheckDisplayed(vin, destinationTime)
    }
}
