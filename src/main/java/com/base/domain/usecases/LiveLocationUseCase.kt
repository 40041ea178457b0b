/*
 * Forwards start, stop and last-location requests unchanged to the live-location repository. The
 * callback given to startLocationUpdates is passed on as is, and getLastLocation returns nothing
 * itself.
 */
package com.base.domain.usecases

import android.location.Location
import com.base.domain.repository.UserLiveLocationRepository

class LiveLocationUseCase(private val userLiveLocationRepository: UserLiveLocationRepository) {

    fun startLocationUpdates(locationResultCallback: (Location) -> Unit) {
        userLiveLocationRepository.startLocationUpdates(locationResultCallback)
    }

    fun stopLocationUpdates() {
        userLiveLocationRepository.stopLocationUpdates()
    }

    fun getLastLocation() {
        userLiveLocationRepository.getLastLocation()
    }
}
