package com.base.domain.repository

import android.location.Location

/**
 * Live location of the phone: updates go to the callback given at start.
 */
interface UserLiveLocationRepository {
    fun startLocationUpdates(locationResultCallback: (location: Location) -> Unit)
    fun getLastLocation()
    fun stopLocationUpdates()
}
